package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.my.model.MonthCardBean

import java.util.ArrayList

/**
 * Shows one row per month card and forwards taps to mIOnItemClick with an action code: 2 for pay,
 * 3 for cancel.
 */
class MonthCardAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<MonthCardBean>,
    var mIOnItemClick: IOnItemClick<MonthCardBean>,
) : RecyclerView.Adapter<MonthCardAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_month_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount() = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These ids resolve through com.hikvision.lc.yskh.R, tvCancel and mLayout through this
         * module's R; item_month_card must contain all of them or the non-null fields fail at
         * creation.
         */
        private val tvPartName: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvPartName)
        private val tvPlate: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvPlate)
        private val tvDealLine: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvDealLine)
        private val tvPay: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvPay)
        private val tvCancel: TextView = itemView.findViewById(R.id.tvCancel)
        private val mLayout: ConstraintLayout = itemView.findViewById(R.id.mLayout)


        /**
         * plateInfos must hold at least one entry, or reading the first plate throws.
         */
        fun setView(position: Int, bean: MonthCardBean) {
            // 车牌号
            tvPlate.text = bean.plateInfos[0].plateNo
            tvPartName.text = "测试"
            tvDealLine.text = "有效期至: ${bean.validTime}"
            tvPay.setOnClickListener {
                // position is fixed at bind time and stays current only until the list changes
                // without a rebind.
                mIOnItemClick.onItemClick(position, 2, bean)
            }
            tvCancel.setOnClickListener {
                mIOnItemClick.onItemClick(position, 3, bean)
            }

            // States 2, 3 and 4 get the grey background, everything else the blue one
            when (bean.bagState) {
                2 -> {
                    mLayout.setBackgroundResource(R.drawable.shape_so_caccd3_cor_8)
                }

                1 -> {
                    mLayout.setBackgroundResource(R.drawable.shape_so_218ff0_cor_8)
                }

                3 -> {
                    mLayout.setBackgroundResource(R.drawable.shape_so_caccd3_cor_8)
                }

                4 -> {
                    mLayout.setBackgroundResource(R.drawable.shape_so_caccd3_cor_8)
                }

                else -> {
                    mLayout.setBackgroundResource(R.drawable.shape_so_218ff0_cor_8)
                }
            }

        }

    }

}

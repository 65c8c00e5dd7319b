/*
 * Shows recharge-duration options as rows, of which one at a time is selected. selPosition records
 * the selected row. Each item keeps the last view bound to it in its v field, so a tap can grey
 * every remembered row before highlighting the tapped one. The selection is reported to
 * mIOnItemClick with action 0 both when the selected row is bound and when a row is tapped.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.my.monthly_card.MonthCardListBean

import java.text.DecimalFormat
import java.util.ArrayList

class MonthlyCardItemListAdapter1(
    var list: ArrayList<MonthCardListBean>,
    var mIOnItemClick: IOnItemClick<MonthCardListBean>,
) : RecyclerView.Adapter<MonthlyCardItemListAdapter1.ViewHolder>() {

    /**
     * Set to 0 in init, so the first row starts selected and is reported on its first bind; if it
     * were null, no row would be highlighted or reported.
     */
    var selPosition: Int? = null

    init {
        selPosition = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_monthcard, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount() = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvTitle)
        private val tvDate: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvDate)
        private val tvMoney: TextView = itemView.findViewById(com.hikvision.lc.yskh.R.id.tvMoney)
        private val mLayout = itemView.findViewById<View>(R.id.mLayout)

        fun setView(position: Int, item: MonthCardListBean) {
            val bean = item.bean
            // The click handler greys rows through these stored views; a recycled view stays
            // referenced by every item it was bound to.
            item.v = mLayout
            // Duration 3 shows as "3个月".
            tvTitle.text = bean.duration.toString() + "个月"
            tvDate.text = "充值后有效期至：${bean.endTime}"
            // Price is stored in cents
            tvMoney.text =
                DecimalFormat("0.00").format(bean.price / 100f).toString()

            // Runs on every bind of the selected row, including rebinds after scrolling, so the
            // listener receives action 0 again each time. A recycled view bound to any other row
            // goes back to grey.
            selPosition?.let {
                if (position == it) {
                    bean.select = true
                    item.v!!.setBackgroundResource(R.drawable.shape_str_ff218ff0_cor_8)
                    mIOnItemClick.onItemClick(position, 0, item)
                } else {
                    item.v!!.setBackgroundResource(R.drawable.shape_str_ffdcdde2_cor_8)
                }
            }

            mLayout.setOnClickListener {
                // This is updated first, so later rebinds highlight and report the tapped
                // position.
                selPosition = position
                for (mBean in list) {
                    // Only the bean whose id matches the tapped one stays selected, while every
                    // remembered view turns grey.
                    mBean.bean.select = mBean.bean.id == bean.id
                    mBean.v?.setBackgroundResource(R.drawable.shape_str_ffdcdde2_cor_8)
                }
                // The tapped row is highlighted last so that the grey loop does not override it.
                item.v?.setBackgroundResource(R.drawable.shape_str_ff218ff0_cor_8)
                mIOnItemClick.onItemClick(position, 0, item)
            }
        }
    }
}

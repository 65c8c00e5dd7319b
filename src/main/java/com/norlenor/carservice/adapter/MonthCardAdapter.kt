/*
 * Binds each month card into a list row: the first plate, the joined park names, the state text
 * and the expiry date. The card's bagState picks the pay button's action and label, and also picks
 * the row background. The renewable and cancelable flags decide whether the pay and cancel buttons
 * appear. Every listener reports back through mIOnItemClick.
 */
package com.norlenor.carservice.adapter

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.MonthCardBean
import com.norlenor.carservice.inner.IOnItemClick

import java.util.ArrayList

/**
 * Shows one row per month card and forwards taps to mIOnItemClick with an action code: 2 for the
 * row, 1 for cancel, and for the pay button 6 (pay an approved application), 7 (review failed) or
 * 0 (buy/renew).
 */
class MonthCardAdapter(
    list: ArrayList<MonthCardBean>,
    var mIOnItemClick: IOnItemClick<MonthCardBean>,
) : BaseQuickAdapter<MonthCardBean, BaseViewHolder>(R.layout.item_month_card, list) {

    override fun convert(holder: BaseViewHolder, bean: MonthCardBean) {
        val tvPartName: TextView = holder.getView(com.hikvision.lc.yskh.R.id.tvPartName)
        val tvPlate: TextView = holder.getView(com.hikvision.lc.yskh.R.id.tvPlate)
        val tvDealLine: TextView = holder.getView(com.hikvision.lc.yskh.R.id.tvDealLine)
        val tvPay: TextView = holder.getView(com.hikvision.lc.yskh.R.id.tvPay)
        val tvCancel: TextView = holder.getView(R.id.tvCancel)
        val mLayout: ConstraintLayout = holder.getView(R.id.mLayout)
        // The listeners below report this position as it was at bind time.
        val position = holder.adapterPosition
        // 车牌号
        tvPlate.text = bean.plateInfos[0].plateNo
        // Park names are joined with "、", so parks "A" and "B" show as "A、B".
        tvPartName.text = bean.parkInfos.joinToString("、") { it.parkName }
        holder.setText(R.id.tvState, bean.bagStateText)
        tvDealLine.text = "有效期至: ${bean.validTime}"
        mLayout.setOnClickListener { mIOnItemClick.onItemClick(position, 2, bean) }
        // Any state other than 6 or 7 maps to 0. For example, state 3 gives payType 0 and the
        // label "续费".
        val payType = when (bean.bagState) {
            6 -> 6
            7 -> 7
            else -> 0
        }
        tvPay.text = when (payType) {
            6 -> "去支付"
            7 -> "查看原因"
            else -> "续费"
        }
        // The button is hidden only when payType is 0 and renewable is not 1, so states 6 and 7
        // always show it.
        tvPay.visibility = if (payType != 0 || bean.renewable == 1) View.VISIBLE else View.GONE
        tvPay.setOnClickListener {
            mIOnItemClick.onItemClick(position, payType, bean)
        }
        // Cancel appears only when cancelable equals exactly 1.
        tvCancel.visibility = if (bean.cancelable == 1) View.VISIBLE else View.GONE
        tvCancel.setOnClickListener {
            mIOnItemClick.onItemClick(position, 1, bean)
        }

        // States 2, 3 and 4 get the grey background, everything else the blue one
        when (bean.bagState) {
            2, 3, 4 -> mLayout.setBackgroundResource(R.drawable.shape_so_caccd3_cor_8)
            else -> mLayout.setBackgroundResource(R.drawable.shape_so_218ff0_cor_8)
        }
    }
}

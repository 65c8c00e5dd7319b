/*
 * Binds each unpaid order row of a BaseQuickAdapter list and reports taps to the ISelect callback
 * with the row position, the item and a tap type. The selector image follows the order's isSelect
 * flag at bind time, so it changes only when the row is bound again.
 */
package com.norlenor.carservice.ui.my.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderViewBean
import java.text.DecimalFormat

/**
 * Unpaid orders of a plate: a tap on the selector reports type 1, a tap on the row type 0.
 */
class ConditionOrderAdapter(list: MutableList<HomePartOrderViewBean>, private val select: ISelect) :
    BaseQuickAdapter<HomePartOrderViewBean, BaseViewHolder>(R.layout.item_list_order, list) {

    interface ISelect {
        fun select(position: Int, parkViewBean: HomePartOrderViewBean, type: Int)
    }

    override fun convert(holder: BaseViewHolder, item: HomePartOrderViewBean) {
        holder.setText(R.id.plate_tv, item.bean.parkName)
        holder.setText(R.id.address_tv, item.bean.plate)
        holder.setText(R.id.date_tv, item.bean.enterTime)
        // leftMoney is treated as fen, so 800 shows "8.00" and null shows "0.00".
        holder.setText(R.id.tvMoney, DecimalFormat("0.00").format((item.bean.leftMoney ?: 0) / 100f))
        val selectBtn = holder.getView<ImageView>(R.id.selectBtn)
        selectBtn.setBackgroundResource(if (item.bean.isSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)
        // Stores the selector view bound for this item on the item itself, so it can be reached
        // outside the adapter.
        item.payView = selectBtn
        // The position is read when the tap happens, not at bind time, so it follows moves;
        // RecyclerView gives -1 if the holder no longer has a position.
        holder.getView<android.view.View>(R.id.selectLayout).setOnClickListener { select.select(holder.adapterPosition, item, 1) }
        holder.itemView.setOnClickListener { select.select(holder.adapterPosition, item, 0) }
    }
}

package com.norlenor.carservice.ui.my.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.CommonItemBean

import java.util.ArrayList

/**
 * Plain name/value rows; each CommonItemBean fills one item_list_common row.
 */
class OrderDetailAdapter(var list: ArrayList<CommonItemBean>) : BaseQuickAdapter<CommonItemBean, BaseViewHolder>(R.layout.item_list_common) {
    override fun convert(holder: BaseViewHolder, item: CommonItemBean) {
        holder.setText(com.hikvision.lc.yskh.R.id.name_tv, item.name)
        holder.setText(R.id.value_tv, item.value)
    }

    /** Shows the rows, or the empty state with this tip when there are none (the adapter is attached). */
    fun show(rows: List<CommonItemBean>?, emptyTip: String) {
        setEmptyView(R.layout.item_list_favorite_empty)
        emptyLayout?.findViewById<TextView>(R.id.empty_tips_tv)?.text = emptyTip
        setList(rows)
    }
}

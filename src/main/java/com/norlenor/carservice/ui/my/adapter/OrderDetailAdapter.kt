package com.norlenor.carservice.ui.my.adapter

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
}

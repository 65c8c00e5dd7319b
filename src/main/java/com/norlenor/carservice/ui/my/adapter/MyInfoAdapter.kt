/*
 * Binds a MineInfoBean profile row: the name, a content text, and a top margin that only the
 * phone-number row gets. When the value is missing, the content shows the bean's defaultValue in a
 * lighter colour instead.
 */
package com.norlenor.carservice.ui.my.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.MineInfoBean

import java.util.ArrayList

import net.lucode.hackware.magicindicator.buildins.UIUtil

class MyInfoAdapter(var list : ArrayList<MineInfoBean>)
    : BaseQuickAdapter<MineInfoBean, BaseViewHolder>(R.layout.item_list_my_info) {

    override fun convert(holder: BaseViewHolder, item: MineInfoBean) {
        holder.getView<TextView>(com.hikvision.lc.yskh.R.id.name_tv).text = item.name

        with(holder.itemView) {
            // Only the "手机号" row gets an 8dp top margin, which separates it from the rows above;
            // a reused view bound to any other row gets none.
            if (item.name == "手机号") {
                val params = layoutParams as RecyclerView.LayoutParams
                params.setMargins(0, UIUtil.dip2px(context, 8.0), 0, 0)
                layoutParams = params
            } else {
                val params = layoutParams as RecyclerView.LayoutParams
                params.setMargins(0, 0, 0, 0)
                layoutParams = params
            }
        }

        holder.getView<TextView>(R.id.content_tv).apply {
            // Both null and "" count as missing, so a value of "" shows defaultValue in the faded
            // colour. Any non-empty value shows in the normal colour.
            if (item.value.isNullOrEmpty()){
                setTextColor(context.resources.getColor(R.color.color_80777a8c))
                text = item.defaultValue
            }else{
                setTextColor(context.resources.getColor(R.color.color_777a8c))
                text = item.value
            }
        }
    }
}

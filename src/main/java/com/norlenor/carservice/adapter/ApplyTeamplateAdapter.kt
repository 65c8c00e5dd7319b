/*
 * Fills each template row with its title and one text line per picture entry; the line text marks
 * required entries and shows whether picUrl is set. A tap reports the row's adapter position, type
 * 0 and the entry.
 */
package com.norlenor.carservice.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ApplyTemplateBean
import com.norlenor.carservice.ben.DataBean
import com.norlenor.carservice.inner.IOnItemClick

/**
 * One group of application pictures per row; a tap on a picture line asks for that picture.
 */
class ApplyTeamplateAdapter(private val mIOnItemClick: IOnItemClick<DataBean?>) :
    BaseQuickAdapter<ApplyTemplateBean, BaseViewHolder>(R.layout.item_apply_template) {

    override fun convert(holder: BaseViewHolder, item: ApplyTemplateBean) {
        holder.setText(R.id.tvTitle, item.title)
        val pics: LinearLayout = holder.getView(R.id.ll_pics)
        // Recycled rows keep their old lines, so these are cleared before this item's entries are
        // added.
        pics.removeAllViews()
        for (d in item.datas) {
            val line = TextView(context)
            line.setPadding(0, 16, 0, 16)
            line.text = "${d.label}${if (d.required == 1) "（必传）" else ""}：${if (d.picUrl.isNullOrEmpty()) "点击上传" else "已上传"}"
            // holder.adapterPosition is read when the tap happens, not when the row is bound.
            line.setOnClickListener { mIOnItemClick.onItemClick(holder.adapterPosition, 0, d) }
            pics.addView(line)
        }
    }
}

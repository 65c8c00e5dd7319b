/*
 * Shows parking lots as rows of name and address by reusing the item_rules layout. Each bind hides
 * the layout's expandable description.
 */
package com.norlenor.carservice.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ParkInfo
import com.norlenor.carservice.widget.ExpandLayout

class ParkGroupAdapter : BaseQuickAdapter<ParkInfo, BaseViewHolder>(R.layout.item_rules) {

    override fun convert(helper: BaseViewHolder, item: ParkInfo) {
        helper.setText(R.id.tvRuleName, item.parkName)
        helper.setText(com.hikvision.lc.yskh.R.id.tv_address, item.parkAddr)
        val descriptionTextView: ExpandLayout = helper.getView(R.id.description_tv)
        // This is set on every bind because recycled rows of the shared item_rules layout could
        // otherwise keep a visible description.
        descriptionTextView.visibility = View.GONE
    }
}

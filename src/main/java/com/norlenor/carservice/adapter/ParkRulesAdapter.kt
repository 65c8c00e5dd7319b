/*
 * Lists park bag rules with their names and puts each rule's parkInfoDesc into the expandable
 * description view of the item_rules layout.
 */
package com.norlenor.carservice.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ParkBagRulesBean
import com.norlenor.carservice.widget.ExpandLayout

class ParkRulesAdapter : BaseQuickAdapter<ParkBagRulesBean, BaseViewHolder>(R.layout.item_rules) {

    override fun convert(helper: BaseViewHolder, item: ParkBagRulesBean) {
        helper.setText(R.id.tvRuleName, item.ruleName)
        val descriptionTextView: ExpandLayout = helper.getView(R.id.description_tv)
        descriptionTextView.setContent(item.parkInfoDesc)
    }
}

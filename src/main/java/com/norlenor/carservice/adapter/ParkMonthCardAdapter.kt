/*
 * Shows parking lots that offer month cards, with name, address, distance, lot type and how many
 * cards can still be issued. The count is coloured inside its label through keyColorSpan.
 */
package com.norlenor.carservice.adapter

import android.text.SpannableString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ParkMonthBean
import com.norlenor.carservice.ui.ext.keyColorSpan

class ParkMonthCardAdapter : BaseQuickAdapter<ParkMonthBean, BaseViewHolder>(R.layout.item_monthcard_search) {

    override fun convert(helper: BaseViewHolder, item: ParkMonthBean) {
        helper.setText(R.id.tvParkName, item.parkName)
        helper.setText(R.id.tvParkAddress, item.parkingAddress)
        // Distances over 1000 m are shown in km
        var sDistance = if (item.distance > 1000) {
            String.format("%.2f", item.distance / 1000f) + "km"
        } else {
            "${item.distance}m"
        }
        helper.setText(R.id.tv_distance, sDistance)
        // parkType 0 shows the roadside label, and any other value shows the garage label.
        helper.setText(com.hikvision.lc.yskh.R.id.tv_park_type, if (item.parkType == 0) "路边停车场" else "场库停车场")
        helper.setText(com.hikvision.lc.yskh.R.id.leftBagSpaceNum,
                context.resources.getColor(R.color.color_070d38, null).let {
                        // Only the count inside the label gets the color_070d38 colour.
                        SpannableString("剩余可办理数量： ${item.leftBagSpaceNum}").keyColorSpan(item.leftBagSpaceNum.toString(),
                                it)
                    })
    }
}

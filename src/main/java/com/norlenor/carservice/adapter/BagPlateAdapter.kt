/*
 * Lists plates in item_bag_plate rows. For the plate whose formatted number equals selectPlate as
 * an exact string, the explain line shows 当前车辆 instead. A row tap reports the position, type 0 and
 * data[position].
 */
package com.norlenor.carservice.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.BagPlatesBean
import com.norlenor.carservice.inner.IOnItemClick

/**
 * Plates the rule allows; the chosen one is marked, a tap hands the plate on.
 */
class BagPlateAdapter(
    list: ArrayList<BagPlatesBean>,
    private val mIOnItemClick: IOnItemClick<BagPlatesBean>,
    private val selectPlate: String?
) : BaseQuickAdapter<BagPlatesBean, BaseViewHolder>(R.layout.item_bag_plate, list) {

    init {
        // The library's item click listener is set once here, so convert only binds text.
        setOnItemClickListener { _, _, position -> mIOnItemClick.onItemClick(position, 0, data[position]) }
    }

    override fun convert(holder: BaseViewHolder, item: BagPlatesBean) {
        holder.setText(R.id.tvPlate, item.formatPlateNo)
        holder.setText(R.id.tvExplain, if (item.formatPlateNo == selectPlate) "当前车辆" else item.explain)
    }
}

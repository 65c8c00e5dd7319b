/*
 * Binds each IntegralShopBean to an item_integral_shop_list row through BaseQuickAdapter: name,
 * point cost with a 分 suffix, exchanged count, a cover image loaded at 512 by 512, and a sold-out
 * marker when stock is zero or below.
 */
package com.norlenor.carservice.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.IntegralShopBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.ImagePipelineConfigUtils

import java.util.ArrayList

/**
 * @Description:积分商城列表适配器
 */
class IntegralShopListAdapter(
    var list: ArrayList<IntegralShopBean>,
    var mIOnItemClick: IOnItemClick<IntegralShopBean>
) :
    BaseQuickAdapter<IntegralShopBean, BaseViewHolder>(R.layout.item_integral_shop_list) {

    override fun convert(holder: BaseViewHolder, bean: IntegralShopBean) {
        holder.setText(R.id.tvTitle, bean.name)
        holder.setText(R.id.tvPrice, "${bean.pointFee}分")
        holder.setText(com.hikvision.lc.yskh.R.id.numTv, "已兑:${bean.counts}")

        ImagePipelineConfigUtils.setImgForWh(
            holder.getView<SimpleDraweeView>(com.hikvision.lc.yskh.R.id.ivCover),
            bean.imgUrl, 512, 512
        )
        //库存为0 显示已抢光
        holder.getView<View>(R.id.isExchangeFinish).show(bean.stock <= 0)
        // layoutPosition is read when tapped, so the reported index follows the row's current
        // place even after items move without a rebind.
        holder.itemView.setOnClickListener {
            mIOnItemClick.onItemClick(holder.layoutPosition, 0, bean)
        }
    }
}

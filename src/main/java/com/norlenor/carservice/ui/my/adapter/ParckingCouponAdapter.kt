/*
 * Binds a parking coupon row: denomination, validity date, usage text that opens and closes, and a
 * status button whose label is the status string. The status decides whether the button is
 * enabled, which background the icon area gets, which logo Glide loads from local mipmaps, and
 * whether name_tv is enabled. The usage text starts hidden on every bind and is opened or closed
 * by tapping img_use.
 */
package com.norlenor.carservice.ui.my.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.ParckingCouponBean

import java.util.ArrayList

class ParckingCouponAdapter(var list : ArrayList<ParckingCouponBean>)
    : BaseQuickAdapter<ParckingCouponBean, BaseViewHolder>(R.layout.item_list_packing_coupon) {

    override fun convert(holder: BaseViewHolder, item: ParckingCouponBean) {
        holder.setText(com.hikvision.lc.yskh.R.id.name_tv, item.denomination)
        holder.setText(com.hikvision.lc.yskh.R.id.validate_tv, item.validDate)
        // This toggle state is local to this bind call, so it starts at false every time the row
        // is bound, and so does the description it shows.
        var isUseIng = false
        // Hiding the text here keeps a reused row from showing the description the previous coupon
        // had open.
        holder.getView<View>(R.id.tv_use_message).visibility = View.GONE
        holder.getView<ImageView>(R.id.img_use).setOnClickListener {
            // toggles the usage description below the coupon
            isUseIng = !isUseIng
            // Because the toggle variable is captured per bind, the first tap after a bind always
            // opens the text, and the second tap closes it.
            holder.getView<View>(R.id.tv_use_message).visibility = if (isUseIng) View.VISIBLE else View.GONE
        }
        // The explain text is set whether or not it is visible, so opening it shows the current
        // coupon's text.
        holder.setText(R.id.tv_use_message, item.explain)

        holder.getView<TextView>(R.id.use_btn).apply {
            text = item.status
            // "未使用" is enabled with the active background and normal logo. "已使用" and "已过期" are
            // both disabled, with the grey background, the invalid logo and name_tv disabled.
            when(item.status){
                "未使用"->{
                    isEnabled = true
                    // cover_view is set to GONE in all five branches, so this adapter never shows
                    // it.
                    holder.getView<View>(R.id.cover_view).visibility = View.GONE
                    holder.getView<View>(R.id.rl_img_ic).background = context.resources.getDrawable(R.drawable.corner_backg_218ff0)
                    Glide.with(context)
                        .load(R.mipmap.coupon_car)
                        .into(holder.getView<ImageView>(R.id.logo_iv))
                    holder.getView<View>(com.hikvision.lc.yskh.R.id.name_tv).isEnabled = true
                }
                "已使用" -> {
                    isEnabled = false
                    holder.getView<View>(R.id.cover_view).visibility = View.GONE
                    holder.getView<View>(R.id.rl_img_ic).background = context.resources.getDrawable(R.drawable.corner_backg_eeeff1)
                    Glide.with(context)
                        .load(R.mipmap.coupon_car_invalidate)
                        .into(holder.getView<ImageView>(R.id.logo_iv))
                    holder.getView<View>(com.hikvision.lc.yskh.R.id.name_tv).isEnabled = false
                }
                "已过期"->{
                    isEnabled = false
                    holder.getView<View>(R.id.cover_view).visibility = View.GONE
                    holder.getView<View>(R.id.rl_img_ic).background = context.resources.getDrawable(R.drawable.corner_backg_eeeff1)
                    Glide.with(context)
                        .load(R.mipmap.coupon_car_invalidate)
                        .into(holder.getView<ImageView>(R.id.logo_iv))
                    holder.getView<View>(com.hikvision.lc.yskh.R.id.name_tv).isEnabled = false
                }
                "未生效"->{
                    // Coupons not yet in effect are disabled but keep the normal logo, background
                    // and name.
                    isEnabled = false
                    holder.getView<View>(R.id.cover_view).visibility = View.GONE
                    holder.getView<View>(R.id.rl_img_ic).background = context.resources.getDrawable(R.drawable.corner_backg_218ff0)
                    holder.getView<View>(com.hikvision.lc.yskh.R.id.name_tv).isEnabled = true
                    Glide.with(context)
                        .load(R.mipmap.coupon_car)
                        .into(holder.getView<ImageView>(R.id.logo_iv))
                }
                else ->{
                    // Unknown statuses only enable the button and hide cover_view. The background,
                    // logo and name_tv state are left as they were on the reused view.
                    isEnabled = true
                    holder.getView<View>(R.id.cover_view).visibility = View.GONE
                }
            }
        }
    }
}

/*
 * Provides thin top-level wrappers over the ResExt extensions for callers that use function form.
 * It also has a dialog that shows an order's customer service number and can open the dialer with
 * it.
 */
package com.norlenor.carservice.ui.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.widget.CallPhoneDialog

fun getResColor(context: Context, id: Int): Int = context.getResColor(id)

fun <T : Spannable> colorSpan(s: T, color: Int): T = s.colorSpan(color)

fun <T : Spannable> textSizeSpan(s: T, context: Context, sp: Float): T = s.textSizeSpan(context, sp)

/** The bill appeal of an order: the customer service line, to be dialled. */
fun isAppealHttp1(activity: Activity, bean: HomePartOrderBean?) {
    val dialog = CallPhoneDialog(activity)
    // A null bean leaves the order id blank in the message.
    dialog.setMessage(SpannableStringBuilder("订单 ${bean?.orderId ?: ""} 如有疑问，请电话联系客服：\n${HttpConstants.phoneName}"))
        .setOk("拨打电话")
        .setOnClickBottomListener(object : CallPhoneDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                dialog.dismiss()
                // Dashes are removed before the tel: URI is built. ACTION_DIAL only fills in the
                // dialer; it does not place the call.
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HttpConstants.phoneName.replace("-", ""))))
            }

            override fun onNegtiveClick() {
                dialog.dismiss()
            }
        })
        .show()
}

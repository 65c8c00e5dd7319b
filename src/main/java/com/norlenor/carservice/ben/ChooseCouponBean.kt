package com.norlenor.carservice.ben

import java.io.Serializable

/**
 * Returned as the "result" extra of the coupon chooser; isSelect false means no coupon.
 */
data class ChooseCouponBean(
    val orderId: String,
    val parkId: String,
    val couponCode: String?,
    var isSelect: Boolean = false
) : Serializable

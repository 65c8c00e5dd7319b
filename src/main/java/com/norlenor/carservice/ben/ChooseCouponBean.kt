package com.norlenor.carservice.ben

import java.io.Serializable

/**
 * Returned as the "result" extra of the coupon chooser; isSelect false means no coupon;
 * couponName and amount (cents) are what the chooser shows.
 */
data class ChooseCouponBean(
    val orderId: String,
    val parkId: String,
    val couponCode: String?,
    var isSelect: Boolean = false,
    val couponName: String? = null,
    val amount: Int? = null
) : Serializable

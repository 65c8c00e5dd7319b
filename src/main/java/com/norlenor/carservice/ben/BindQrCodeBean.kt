package com.norlenor.carservice.ben

/**
 * type 1 offers the coupon list.
 */
data class BindQrCodeBean(val type: Int)

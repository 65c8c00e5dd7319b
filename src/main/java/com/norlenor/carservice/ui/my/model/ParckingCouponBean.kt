package com.norlenor.carservice.ui.my.model

/**
 * status is "未使用", "已使用", "已过期" or "未生效".
 */
data class ParckingCouponBean(
    val denomination: String?,
    val validDate: String?,
    val explain: String?,
    val status: String?
)

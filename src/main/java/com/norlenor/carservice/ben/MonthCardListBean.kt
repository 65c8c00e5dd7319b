package com.norlenor.carservice.ben

/**
 * A month-card package: duration in months, price in cents; select is set by the list.
 */
data class MonthCardListBean(
    val id: Int,
    val duration: Int,
    val endTime: String,
    val price: Int,
    var select: Boolean = false
)

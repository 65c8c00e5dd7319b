package com.norlenor.carservice.ben

/**
 * orderState 1 means paid.
 */
data class MonthCardState(val orderState: Int)

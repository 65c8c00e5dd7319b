package com.norlenor.carservice.ben

/**
 * One berth of a car park: its number and whether it is free.
 */
data class BerthListBean(val berthNo: String?, val free: Boolean?)

package com.norlenor.carservice.ben

/**
 * amount is in cents.
 */
data class MoneyTypeBean(val amount: Int, val tagName: String?)

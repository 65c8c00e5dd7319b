package com.norlenor.carservice.ben

/**
 * balance is in cents; list holds the recharge tiles.
 */
data class MoneyTypeObjiect(val balance: Int, val list: MutableList<MoneyTypeBean>?)

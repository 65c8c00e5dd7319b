/*
 * Carries one package option: start-time bounds, duration, price, rule and descriptive strings.
 */
package com.norlenor.carservice.ben

/**
 * Data class equals and hashCode include the mutable isSelect, so toggling it changes both.
 */
data class ParkBagNewBean(
    val bagType: Int,
    val defaultStartTime: String,
    val duration: Int,
    val endTime: String,
    val explain: String,
    val maxStartTime: String,
    val minStartTime: String,
    val oriEndTime: String,
    val pkgDesc: String,
    val price: Int,
    val ruleId: Int,
    val ruleName: String,
    val selectable: Int,
    val tagName: String,
    var isSelect:Boolean? = false
)

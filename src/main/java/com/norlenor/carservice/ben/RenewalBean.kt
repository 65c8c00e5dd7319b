/*
 * Carries a flat set of immutable values: several time strings, an integer price and duration,
 * rule and selection fields, and an untyped explain.
 */
package com.norlenor.carservice.ben

data class RenewalBean(
    val bagType: Int,
    val defaultStartTime: String,
    val duration: Int,
    val endTime: String,
    val explain: Any,
    val maxStartTime: String,
    val minStartTime: String,
    val oriEndTime: String,
    val pkgDesc: String,
    val price: Int,
    val ruleId: Int,
    val ruleName: String,
    val selectable: Int,
    val tagName: String
)

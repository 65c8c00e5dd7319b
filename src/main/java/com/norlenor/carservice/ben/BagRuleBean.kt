/*
 * Holds one bag rule's fields, all kept as plain strings, including bagable.
 */
package com.norlenor.carservice.ben

data class BagRuleBean(
    val bagBtnLabel: String,
    val bagable: String,
    val parkInfoDesc: String,
    val pkdDesc: String,
    val ruleId: String,
    val ruleName: String
)

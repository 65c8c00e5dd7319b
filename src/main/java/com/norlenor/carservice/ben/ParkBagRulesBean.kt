/*
 * Pairs a package rule with its group and income park; being Serializable, it can be written
 * through Java object serialization.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

data class ParkBagRulesBean(
    val bagBtnLabel: String,
    val bagable: Int,
    val groupId: String,
    val groupName: String,
    val incomeParkCode: String,
    val incomeParkId: Int,
    val incomeParkName: String,
    val parkInfoDesc: String,
    val pkgDesc: String,
    val ruleId: Int,
    val ruleName: String,
    val scope: Int
): Serializable

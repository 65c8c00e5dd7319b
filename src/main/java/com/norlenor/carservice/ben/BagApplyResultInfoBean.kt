/*
 * Value class pairing a list of ApplyTemplateBean results with review state, rule, park, flow,
 * payment and plate fields.
 */
package com.norlenor.carservice.ben

/**
 * Not Serializable itself, unlike its ApplyTemplateBean items; plateColor is a String here but an
 * Int in BagPlatesBean.
 */
data class BagApplyResultInfoBean(val results: List<ApplyTemplateBean>,
                                  val reviewState: Int,
                                  val reviewStateContent: String,
                                  val reviewStateTitle: String,
                                  val ruleId: String,
                                  val parkCode: String,
                                  val flowCode: String,
                                  val payAmount: Int,
                                  val scope: Int,
                                  val duration: Int,
                                  val plateNo: String,
                                  val plateColor: String,
                                  val groupId: String)

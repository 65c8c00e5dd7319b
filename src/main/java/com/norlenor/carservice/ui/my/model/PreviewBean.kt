/*
 * Immutable value holder; refundMoney is nullable and defaults to 0 when omitted.
 */
package com.norlenor.carservice.ui.my.model

data class PreviewBean(
    val cancelTime: Long,
    val cancelable: Int,
    val explain: String,
    val refundMoney: Int? = 0
)

/*
 * Pairs a certificate code with its cancel time, both held as strings.
 */
package com.norlenor.carservice.ben

data class CancelMonthCard(
    val cancelTime: String,
    val certCode: String
)

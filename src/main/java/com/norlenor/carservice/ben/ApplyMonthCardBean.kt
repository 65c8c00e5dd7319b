/*
 * Holds one flow code string, compared by value as a data class.
 */
package com.norlenor.carservice.ben

data class ApplyMonthCardBean(val flowCode: String)

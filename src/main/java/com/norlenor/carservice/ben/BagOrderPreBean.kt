/*
 * Pairs billNo and prepay strings in one immutable value.
 */
package com.norlenor.carservice.ben

data class BagOrderPreBean(val billNo: String, val prepay: String)

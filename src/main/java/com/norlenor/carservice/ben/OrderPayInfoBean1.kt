package com.norlenor.carservice.ben

/**
 * prepay is only checked for null.
 */
data class OrderPayInfoBean1(val billNo: String, val prepay: Any?)

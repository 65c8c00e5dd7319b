package com.norlenor.carservice.ben

/**
 * prepay is the Alipay order string; null when nothing is to be paid.
 */
data class OrderPayAliInfoBean(val billNo: String, val prepay: String?)

package com.norlenor.carservice.ben

/**
 * prepay holds the WeChat pay request; null when nothing is to be paid.
 */
data class OrderPayInfoBean(val billNo: String, val prepay: WxOrderBean?)

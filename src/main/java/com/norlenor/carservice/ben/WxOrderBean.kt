package com.norlenor.carservice.ben

/**
 * Fields of a WeChat PayReq.
 */
data class WxOrderBean(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    val nonceStr: String?,
    val timeStamp: String?,
    val paySign: String?
)

package com.norlenor.carservice.ben

import java.io.Serializable

/**
 * A parking order (or a car with none yet). Money fields are cents, parkingTime is minutes;
 * isSelect is a client-side flag.
 */
data class HomePartOrderBean(
    val orderId: String,
    val parkId: String?,
    val id: String?,
    val plate: String?,
    val plateColor: String?,
    val isCa: Int?,
    val reason: String?,
    val parkName: String?,
    val berthNum: String?,
    val state: String?,
    val enterEventId: String?,
    val enterTime: String?,
    val exitEventId: String?,
    val exitTime: String?,
    val parkingTime: Int?,
    val parkingTimeStr: String?,
    val parkingFee: Int?,
    val paidMoney: Int?,
    val leftMoney: Int?,
    val couponCodes: String?,
    val couponName: String?,
    val feeRule: String?,
    val supportPayment: Int?,
    val arrearsId: String?,
    var isSelect: Boolean = false
) : Serializable

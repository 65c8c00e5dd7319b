package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * wallet is in cents; driverId empty or "0" means no car yet. Every field defaults to null.
 */
data class UserInfoBean(
    val driverId: String? = null,
    val phone: String? = null,
    val nickName: String? = null,
    val image: String? = null,
    val wallet: Int? = null,
    val coupon: String? = null,
    val carNum: String? = null,
    val monthlyCard: String? = null,
    val point: String? = null
) : Serializable

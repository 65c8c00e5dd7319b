/*
 * Serializable record of one month card: its cert code, flow code, start, end and valid times,
 * status text and lists of park and plate infos.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

/**
 * The bag, cancel, rebag and renew states are Int codes rather than booleans.
 */
data class MonthCardBean(
    //车主是否可以对车位进行自行管理
    val bagMyself: Int,
    val bagState: Int,
    val bagStateText: String,
    val cancelable: Int,
    val certCode: String,
    val comingDueDesc: String,
    val endTime: String,
    val parkInfos: List<ParkInfo>,
    val plateInfos: List<PlateInfo>,
    val rebagable: Int,
    val renewable: Int,
    val startTime: String,
    val validTime: String,
    val flowCode: String
) : Serializable

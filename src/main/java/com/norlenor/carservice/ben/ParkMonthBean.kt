/*
 * Serializable value record of one car park, holding free and total counts for charge, fixed and
 * bag spaces, with equality and copy built from all nineteen properties.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

/**
 * Coordinates and times are unparsed strings, so format checks fall to their readers.
 */
data class ParkMonthBean(
    val areaName: String,
    val chargeLeftNum: Int,
    val chargeTotalNum: Int,
    val description: String,
    val leftFixedSpaceNum: Int,
    val leftBagSpaceNum: Int,
    val parkCode: String,
    val parkLatitude: String,
    val parkLevel: Int,
    val parkLongitude: String,
    val parkName: String,
    val parkType: Int,
    val parkingAddress: String,
    val parkingEndTime: String,
    val parkingStartTime: String,
    val payRuleDesc: String,
    val totalFixedSpaceNum: Int,
    val totalBagSpaceNum: Int,
    val distance: Int
) : Serializable

package com.norlenor.carservice.ben

import java.io.Serializable

/**
 * A car park on the map; id is also the marker snippet. status is "充足", "正常", "紧张" or "已满".
 */
data class PartListBean(
    val id: String?,
    val parkId: String?,
    val parkName: String?,
    val lat: Double,
    val lng: Double,
    val distance: String?,
    val parkLocation: String?,
    val roadType: String?,
    val isHindBerth: Boolean?,
    val img: String?,
    var favorite: Boolean?,
    var status: String?,
    var spaceLeftNum: Int?,
    var spaceNum: Int?
) : Serializable

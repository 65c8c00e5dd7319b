package com.norlenor.carservice.ui.map

import com.amap.api.maps.AMap
import com.norlenor.carservice.ben.PartListBean

/**
 * Road data of the parks shown (MapActivity1, MapDetailsActivity1): the parks' own road type is
 * shown in their detail, and the map takes nothing more from them.
 */
fun initRoadData(aMap: AMap?, list: List<PartListBean>) {
}

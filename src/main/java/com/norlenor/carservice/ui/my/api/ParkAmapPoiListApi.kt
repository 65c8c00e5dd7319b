package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * AMap place search (parking places of a city). The caller gives the full search URL as the
 * server; the setting carservice.amap (a base URL) sends the search to that server's
 * "placeText" instead.
 */
class ParkAmapPoiListApi : IRequestApi {
    private var keywords: String? = null
    private var city: String? = null
    private var offset: String? = null
    private var page: String? = null

    fun setKeywords(keywords: String): ParkAmapPoiListApi { this.keywords = keywords; return this }
    fun setCity(city: String): ParkAmapPoiListApi { this.city = city; return this }
    fun setOffset(offset: String): ParkAmapPoiListApi { this.offset = offset; return this }
    fun setPage(page: String): ParkAmapPoiListApi { this.page = page; return this }

    override fun getApi(): String = System.getProperty("carservice.amap")?.let { it + "placeText" } ?: ""
}

package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Counts a click on the banner with this id, in this city.
 */
class BannerAddClickNumApi : IRequestApi {
    private var id: Int? = null
    private var city: String? = null

    fun setId(id: Int?): BannerAddClickNumApi {
        this.id = id
        return this
    }

    fun setCity(city: String?): BannerAddClickNumApi {
        this.city = city
        return this
    }

    override fun getApi() = "bannerAddClickNum"
}

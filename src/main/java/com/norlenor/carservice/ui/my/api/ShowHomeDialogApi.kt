package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The home pop-up ad of this city.
 */
class ShowHomeDialogApi : IRequestApi {
    private var city: String? = null

    fun setCity(city: String): ShowHomeDialogApi {
        this.city = city
        return this
    }

    override fun getApi() = "showHomeDialog"
}

package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The advert for a client and a position ("user" on the my page, "pay" on the pay page).
 */
class GetAdvertisingApi : IRequestApi {

    private var client: String? = null
    private var position: String? = null

    fun setClient(client: String): GetAdvertisingApi {
        this.client = client
        return this
    }

    fun setPosition(position: String): GetAdvertisingApi {
        this.position = position
        return this
    }

    override fun getApi() = "getAdvertising"
}

/*
 * Chainable request: each setter stores one field and returns the same instance. A field that is
 * never set stays null.
 */
package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The start-up advert for a client and a position.
 */
class GetStatupAdvertisingApi : IRequestApi {

    /**
     * Both fields are set only through the setters below.
     */
    private var client: String? = null
    private var position: String? = null

    fun setClient(client: String): GetStatupAdvertisingApi {
        this.client = client
        return this
    }

    fun setPosition(position: String): GetStatupAdvertisingApi {
        this.position = position
        return this
    }

    override fun getApi() = "getStatupAdvertising"
}

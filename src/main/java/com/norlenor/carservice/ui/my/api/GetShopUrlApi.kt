package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The address of the online shop.
 */
class GetShopUrlApi : IRequestApi {

    override fun getApi() = "getShopUrl"
}

package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Pays the orders of arrearsIds (comma-joined) together by Alipay.
 */
class MoreOrderPayAliApi : IRequestApi {

    private var arrearsIds: String? = null

    fun setArrearsIds(ids: String): MoreOrderPayAliApi {
        arrearsIds = ids
        return this
    }

    override fun getApi() = "moreOrderPayAli"
}

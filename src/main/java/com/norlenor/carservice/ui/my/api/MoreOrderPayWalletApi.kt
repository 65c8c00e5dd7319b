package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Pays the orders of arrearsIds (comma-joined) together from the wallet.
 */
class MoreOrderPayWalletApi : IRequestApi {

    private var arrearsIds: String? = null

    fun setArrearsIds(ids: String): MoreOrderPayWalletApi {
        arrearsIds = ids
        return this
    }

    override fun getApi() = "moreOrderPayWallet"
}

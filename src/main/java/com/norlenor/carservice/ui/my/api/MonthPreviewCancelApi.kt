package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * What cancelling the card would give back (refund, cancel time), before the user confirms.
 */
class MonthPreviewCancelApi : IRequestApi {

    private var certCode: String? = null

    fun setCertCode(certCode: String?): MonthPreviewCancelApi {
        this.certCode = certCode
        return this
    }

    override fun getApi() = "monthPreviewCancel"
}

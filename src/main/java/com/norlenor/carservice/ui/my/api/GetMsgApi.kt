package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Sends a login code by SMS to the phone.
 */
class GetMsgApi : IRequestApi {

    private var phone: String? = null

    fun setPhone(phone: String): GetMsgApi {
        this.phone = phone
        return this
    }

    override fun getApi() = "getMsg"
}

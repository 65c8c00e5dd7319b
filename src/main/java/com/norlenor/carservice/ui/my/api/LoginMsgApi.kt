package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Logs in with the phone and the SMS code; answers the token.
 */
class LoginMsgApi : IRequestApi {

    private var phone: String? = null
    private var verCode: String? = null

    fun setPhone(phone: String): LoginMsgApi {
        this.phone = phone
        return this
    }

    fun setVerCode(verCode: String): LoginMsgApi {
        this.verCode = verCode
        return this
    }

    override fun getApi() = "loginMsg"
}

package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Logs in with the phone and the password; answers the token.
 */
class LoginPswApi : IRequestApi {

    private var phone: String? = null
    private var password: String? = null

    fun setPhone(phone: String): LoginPswApi {
        this.phone = phone
        return this
    }

    fun setPassword(password: String): LoginPswApi {
        this.password = password
        return this
    }

    override fun getApi() = "loginPsw"
}

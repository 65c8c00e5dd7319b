package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The logged-in user's info and counters (the token goes in the header).
 */
class GetUserInfoWithTokenApi : IRequestApi {
    override fun getApi() = "getUserInfoWithToken"
}

package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Marks all of the user's messages read.
 */
class MessageAllReadClickApi : IRequestApi {
    override fun getApi() = "messageAllReadClick"
}

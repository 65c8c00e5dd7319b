package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Marks the user's message with this id read.
 */
class MessageReadClickApi : IRequestApi {
    private var id: Int? = null

    fun setId(id: Int): MessageReadClickApi {
        this.id = id
        return this
    }

    override fun getApi() = "messageReadClick"
}

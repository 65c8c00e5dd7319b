package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Counts a click on the advert with this id.
 */
class MyAdviceClickNumApi : IRequestApi {

    private var id: Int? = null

    fun setId(id: Int): MyAdviceClickNumApi {
        this.id = id
        return this
    }

    override fun getApi() = "myAdviceClickNum"
}

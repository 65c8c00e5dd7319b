package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Counts a click on the home pop-up ad with this id.
 */
class HomeDialogNumApi : IRequestApi {
    private var id: Int? = null

    fun setId(id: Int): HomeDialogNumApi {
        this.id = id
        return this
    }

    override fun getApi() = "homeDialogNum"
}

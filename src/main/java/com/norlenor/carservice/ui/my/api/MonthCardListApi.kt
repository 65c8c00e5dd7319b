package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The user's month cards.
 */
class MonthCardListApi : IRequestApi {

    override fun getApi() = "monthCardList"
}

/*
 * Single-field request: setOrderNo stores the bill number, null allowed, and returns the same
 * instance for chaining.
 */
package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Payment state of a month-card bill.
 */
class MonthPayStateApi : IRequestApi {

    private var orderNo: String? = null

    fun setOrderNo(orderNo: String?): MonthPayStateApi {
        this.orderNo = orderNo
        return this
    }

    override fun getApi() = "monthPayState"
}

package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * One page of the user's parking orders in a state (0 all, 1 parking, 2 unpaid, 3 paid).
 */
class ParckingOrderListApi : IRequestApi {

    private var pageSize: String? = null
    private var pageNum: String? = null
    private var state: Int? = null

    fun setPageSize(size: String): ParckingOrderListApi {
        pageSize = size
        return this
    }

    fun setPageNum(num: String): ParckingOrderListApi {
        pageNum = num
        return this
    }

    fun setState(s: Int): ParckingOrderListApi {
        state = s
        return this
    }

    override fun getApi() = "parckingOrderList"
}

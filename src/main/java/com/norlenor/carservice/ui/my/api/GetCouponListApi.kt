package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The user's parking coupons.
 */
class GetCouponListApi : IRequestApi {
    override fun getApi() = "getCouponList"
}

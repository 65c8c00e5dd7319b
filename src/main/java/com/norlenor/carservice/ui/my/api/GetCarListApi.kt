/*
 * Request with no parameters; MyCarActivity sends it with EasyHttp.get.
 */
package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * The user's cars.
 */
class GetCarListApi : IRequestApi {
    override fun getApi() = "getCarList"
}

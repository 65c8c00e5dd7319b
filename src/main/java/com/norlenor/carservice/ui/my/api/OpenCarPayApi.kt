package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Turns the wallet balance deduction of a plate on (1) or off (0).
 */
class OpenCarPayApi : IRequestApi {

    private var plateNo: String? = null
    private var balanceDeductionState: Int? = null

    fun setPlateNo(plateNo: String): OpenCarPayApi {
        this.plateNo = plateNo
        return this
    }

    fun setBalanceDeductionState(state: Int): OpenCarPayApi {
        this.balanceDeductionState = state
        return this
    }

    override fun getApi() = "openCarPay"
}

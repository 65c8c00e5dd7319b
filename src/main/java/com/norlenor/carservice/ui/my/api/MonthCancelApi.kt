/*
 * Chainable request that holds the card's certCode, the cancel time and the refund. Each setter
 * accepts null, stores the value as the field and returns the same instance, so a setter that is
 * skipped or given null leaves that field null.
 */
package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi

/**
 * Cancels the card with the refund and time of its preview.
 */
class MonthCancelApi : IRequestApi {

    private var certCode: String? = null
    private var cancelTime: String? = null
    private var refundMoney: Int? = null

    fun setCertCode(certCode: String?): MonthCancelApi {
        this.certCode = certCode
        return this
    }

    fun setCancelTime(cancelTime: String?): MonthCancelApi {
        this.cancelTime = cancelTime
        return this
    }

    fun setRefundMoney(refundMoney: Int?): MonthCancelApi {
        this.refundMoney = refundMoney
        return this
    }

    override fun getApi() = "monthCancel"
}

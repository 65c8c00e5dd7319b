package com.norlenor.carservice.ui.my.model

/**
 * One wallet record: amount in cents, positive for a recharge, negative for a payment.
 */
data class AccountDetailsBean(val title: String?, val amount: Int?, val createTime: String?)

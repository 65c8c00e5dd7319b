package com.norlenor.carservice.ben

/**
 * billNo of a wallet payment, used to check its state.
 */
data class OrderPayWalletBean(val billNo: String)

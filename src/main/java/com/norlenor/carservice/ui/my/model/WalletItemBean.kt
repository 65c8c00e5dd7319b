package com.norlenor.carservice.ui.my.model

/**
 * amount is whole yuan as text ("" for the free-amount tile).
 */
data class WalletItemBean(val amount: String, val tag: String, var beSelectted: Boolean = false)

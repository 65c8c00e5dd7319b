package com.norlenor.carservice.ui.my.model

/**
 * isNewReg true for a user registered by this login.
 */
data class LoginResultBean(val token: String, val isNewReg: Boolean)

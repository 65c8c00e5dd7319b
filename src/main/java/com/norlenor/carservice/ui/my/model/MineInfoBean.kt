package com.norlenor.carservice.ui.my.model

/**
 * defaultValue is shown while value is empty.
 */
data class MineInfoBean(val name: String?, val value: String?, val defaultValue: String?)

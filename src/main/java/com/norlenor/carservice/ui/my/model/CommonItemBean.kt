package com.norlenor.carservice.ui.my.model

/**
 * One name/value row.
 */
data class CommonItemBean(val name: String?, val value: String?)

package com.norlenor.carservice.ben

/**
 * type 1 opens address as a web page; a blank address is a service not yet online.
 */
data class ServiceListBean(val type: Int, val name: String?, val address: String?)

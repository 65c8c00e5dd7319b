package com.norlenor.carservice.ui.my.model

/**
 * An advert: image url, where a click goes (disType, clickUrl) and its id for click counting.
 */
data class AdviceBean(val image: String?, val disType: Int, val clickUrl: String?, val id: Int)

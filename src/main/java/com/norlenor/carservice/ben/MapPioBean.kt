package com.norlenor.carservice.ben

/**
 * Place-search answer; info is "OK" on success.
 */
data class MapPioBean(val info: String?, val pois: List<Poi>?)

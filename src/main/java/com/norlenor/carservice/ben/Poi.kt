package com.norlenor.carservice.ben

/**
 * One place of a MapPioBean; location is "lng,lat".
 */
data class Poi(val name: String?, val location: String?)

package com.norlenor.carservice.ben

/**
 * The cities the user can choose, by name.
 */
data class CityResultBean(val citys: List<String>?)

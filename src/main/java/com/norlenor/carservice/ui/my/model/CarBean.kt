package com.norlenor.carservice.ui.my.model

/**
 * isCa is "0" unverified, "1" verified, "2" in review, "3" rejected; defaultCar "1" is the default car.
 */
data class CarBean(
    val id: String?,
    val plate: String?,
    val defaultCar: String?,
    val isCa: String,
    val reason: String?
)

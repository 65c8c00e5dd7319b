package com.norlenor.carservice.ben

/**
 * color must parse with Color.parseColor (e.g. "#A81B1B"); disType 2 opens clickUrl as a web page.
 */
data class BannerListBean(
    val id: Int,
    val color: String,
    val disType: Int,
    val clickUrl: String?,
    val city: String?
)

package com.norlenor.carservice.ben

/**
 * Shown when disNum is above 0 or -1; disType 2 opens clickUrl as a web page.
 */
data class HomeDialogBean(
    val id: Int,
    val disNum: Int,
    val disType: Int,
    val imageUrl: String?,
    val clickUrl: String?
)

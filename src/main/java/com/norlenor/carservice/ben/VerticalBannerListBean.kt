package com.norlenor.carservice.ben

/**
 * One line of the notice banner.
 */
data class VerticalBannerListBean(val title: String?)

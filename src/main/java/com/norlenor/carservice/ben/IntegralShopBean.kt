package com.norlenor.carservice.ben

/**
 * stock 0 or less shows the item as sold out.
 */
data class IntegralShopBean(
    val name: String?,
    val pointFee: Int,
    val counts: Int,
    val imgUrl: String?,
    val stock: Int
)

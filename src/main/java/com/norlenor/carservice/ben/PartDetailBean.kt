package com.norlenor.carservice.ben

/**
 * A car park with its fee rule and berths. berthList is non-null: a caller adds it after
 * checking `it?.berthList`.
 */
data class PartDetailBean(
    val park: PartListBean?,
    val feeRule: String?,
    val berthList: List<BerthListBean>
)

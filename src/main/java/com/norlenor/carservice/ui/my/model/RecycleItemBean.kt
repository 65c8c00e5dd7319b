package com.norlenor.carservice.ui.my.model

/**
 * A row of the my-center list; type tells the row kind (0 a plain row).
 */
data class RecycleItemBean(
    val icon: Int = 0,
    val description: String = "",
    val type: Int = 0,
    val isShowMes: Boolean = false
)

/*
 * Holds a labelled picture entry with two URLs and integer required and type values.
 */
package com.norlenor.carservice.ben

data class Data(
    val label: String,
    val picUrl: String,
    val required: Int,
    val sampleUrl: String,
    val type: Int
)

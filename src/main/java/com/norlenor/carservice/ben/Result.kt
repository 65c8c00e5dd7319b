/*
 * Immutable holder pairing a list of Data with a title and an integer type.
 */
package com.norlenor.carservice.ben

data class Result(
    val datas: List<Data>,
    val title: String,
    val type: Int
)

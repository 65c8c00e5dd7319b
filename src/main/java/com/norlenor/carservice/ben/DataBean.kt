/*
 * Carries the same fields as Data, but is Serializable and lets both URLs be reassigned after
 * construction.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

data class DataBean(
    val label: String,
    //参照物图片地址
    var picUrl: String,
    val required: Int,
    //示例图地址
    var sampleUrl: String,
    val type: Int
) : Serializable

/*
 * Serializable value holding a title, an integer type and a DataBean list.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

data class ApplyTemplateBean(val datas: List<DataBean>,
                             val title: String,
                             val type: Int) : Serializable

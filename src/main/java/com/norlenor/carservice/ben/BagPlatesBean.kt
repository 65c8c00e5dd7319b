/*
 * Serializable value for one plate: its plain and formatted numbers, integer plateColor, id,
 * explanation, and integer bagable and needAudit fields.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

data class BagPlatesBean(val bagable: Int,
                         val explain: String,
                         val formatPlateNo: String,
                         val needAudit: Int,
                         val plateColor: Int,
                         val plateId: String,
                         val plateNo: String) : Serializable

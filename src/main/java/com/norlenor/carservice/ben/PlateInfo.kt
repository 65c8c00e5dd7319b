/*
 * Serializable value record of a plate number, its formatted form and colour code.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

data class PlateInfo(val formatPlateNo: String, val plateColor: Int, val plateNo: String) :
    Serializable

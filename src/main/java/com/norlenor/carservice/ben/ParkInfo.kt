/*
 * Serializable value record of one car park's address, code, numeric id and name.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

data class ParkInfo(val parkAddr: String, val parkCode: String, val parkId: Int, val parkName: String) :
    Serializable

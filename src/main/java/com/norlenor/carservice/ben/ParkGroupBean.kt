/*
 * Lists one group's ParkInfo entries with its income park; serializing it needs every ParkInfo to
 * be Serializable.
 */
package com.norlenor.carservice.ben

import java.io.Serializable

data class ParkGroupBean(
    val groupId: Int,
    val groupName: String,
    val incomeParkCode: String,
    val incomeParkId: Int,
    val incomeParkName: String,
    val parkInfos: List<ParkInfo>
): Serializable

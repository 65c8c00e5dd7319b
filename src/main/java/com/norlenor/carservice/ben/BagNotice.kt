/*
 * Holds a single notice string, with data class value equality.
 */
package com.norlenor.carservice.ben

data class BagNotice(val notice: String)

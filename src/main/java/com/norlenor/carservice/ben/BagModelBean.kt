/*
 * Holds a single integer bagModel value, compared by value.
 */
package com.norlenor.carservice.ben

data class BagModelBean(val bagModel: Int)

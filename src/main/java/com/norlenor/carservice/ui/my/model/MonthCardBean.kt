/*
 * Lets this package use the ben MonthCardBean under one name.
 */
package com.norlenor.carservice.ui.my.model

typealias MonthCardBean = com.norlenor.carservice.ben.MonthCardBean

/*
 * Plain event class; its single property is a message string.
 */
package com.norlenor.carservice.ui.my.event

class EventLogin(val message: String)

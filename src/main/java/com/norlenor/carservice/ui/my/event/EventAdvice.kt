/*
 * Plain event class whose only content is a message string.
 */
package com.norlenor.carservice.ui.my.event

class EventAdvice(val message: String)

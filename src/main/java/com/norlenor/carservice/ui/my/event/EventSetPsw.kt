/*
 * Event type whose only content is the message string given at construction.
 */
package com.norlenor.carservice.ui.my.event

class EventSetPsw(val message: String)

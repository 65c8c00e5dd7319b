/*
 * Event type holding just a message string, with no other data.
 */
package com.norlenor.carservice.ui.my.event

class EventHomeRefresh(val message: String)

package com.norlenor.carservice.ui.my.integral

/**
 * Posted after a payment so that the integral task list refreshes.
 */
class EventTaskItem(val msg: String)

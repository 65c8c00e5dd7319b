package com.norlenor.carservice.ui

/**
 * The count of unread feedback replies; the my-center feedback row shows a badge unless it is 0.
 */
data class EventFeedBackMessageNum(val messageNum: Int)

package com.norlenor.carservice.ben

/**
 * createTime is "yyyy-MM-dd HH:mm:ss"; read 0 is unread; showDate is set by the list, not the server.
 */
data class MessageListBean(
    val id: String,
    val title: String?,
    val text: String?,
    val remark: String?,
    val createTime: String?,
    val read: Int,
    val skipType: String?,
    val afterOpen: String?,
    val inUnid: String?,
    val parkId: String?,
    var showDate: Boolean = false
)

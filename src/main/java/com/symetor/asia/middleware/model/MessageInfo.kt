package com.symetor.asia.middleware.model

/**
 * One message-centre entry as the web page reads and writes it.
 */
class MessageInfo(
    val title: String?,
    val subtitle: String?,
    val content: String?,
    val timestamp: String?,
    val messageType: String?,
    val isRead: Boolean?
)

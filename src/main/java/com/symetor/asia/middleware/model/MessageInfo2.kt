package com.symetor.asia.middleware.model

/**
 * The message-centre list exchanged with the web page.
 */
class MessageInfo2(val messages: List<MessageInfo>)

package com.symetor.asia.middleware.database

/**
 * One message-centre record (table tb_message_record, see MessageRecordDao).
 */
class MessageRecord @JvmOverloads constructor(
    @JvmField var id: Long? = null,
    @JvmField var uin: String? = null,
    @JvmField var messageType: String = "",
    @JvmField var messageId: String = "",
    @JvmField var messageTitle: String = "",
    @JvmField var messageContent: String = "",
    @JvmField var messageReleaseTime: String = "",
    @JvmField var messageIsRead: Boolean = false
)

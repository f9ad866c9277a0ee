/*
 * Maps each bottom-bar message kind to the string code it is stored and compared as.
 */
package com.symetor.asia.middleware.message

/**
 * @description: 显示在底部icon上的底部信息的类型：1表示系统消息，2表示节假日信息，3表示银行通知消息
4：新股通知
5：价格提醒
 */
enum class MessageType(val type:String) {
    SYS_MSG("1"),
    HOLIDAY_MSG("2"),
    BANK_NOTIFY_MSG("3"),
    NEW_STOCK_MSG("4"),
    PRICE_MSG("5")
}

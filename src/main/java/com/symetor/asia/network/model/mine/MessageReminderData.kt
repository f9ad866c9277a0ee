/*
 * Gson model of one reminder setting as received, and all three values arrive as nullable strings,
 * not numbers.
 */
package com.symetor.asia.network.model.mine

import com.google.gson.annotations.SerializedName

class MessageReminderData(
        // 多个以逗号为分隔符 08:03, 09:04,
        @SerializedName("times")
        val times: String?,
        // 0:单次 1: 多次
        @SerializedName("mode")
        val mode: String?,
        // 开关 0：不允许 1：允许
        @SerializedName("sw")
        val switch: String?,
)

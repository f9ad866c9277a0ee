/*
 * Gson model with one optional message item per category, and any category missing from the JSON
 * stays null.
 */
package com.symetor.asia.network.model.message

import com.google.gson.annotations.SerializedName

/**
 * SerializedName keeps the JSON keys lowercase, so renaming a Kotlin property does not change
 * parsing.
 */
class MessageResp(
        // 银行通知
        @SerializedName("banknotifymsg")
        val bankNotifyMsg: MessageItemResp?,
        // 节假日信息
        @SerializedName("holidaymsg")
        val holidayMsg: MessageItemResp?,
        // 系统通知
        @SerializedName("sysmsg")
        val sysMsg: MessageItemResp?,
        // 新股策略
        @SerializedName("newstockmsg")
        val newStockMsg: MessageItemResp?,
        // 价格预警
        @SerializedName("pricemsg")
        val priceMsg: MessageItemResp?,
)

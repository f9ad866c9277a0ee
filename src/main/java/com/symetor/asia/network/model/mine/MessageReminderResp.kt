/*
 * Response counterpart of MessageReminderReq: ch plus price and option settings, each nullable and
 * parsed into MessageReminderData.
 */
package com.symetor.asia.network.model.mine

import com.google.gson.annotations.SerializedName

class MessageReminderResp(
    @SerializedName("ch")
    val ch: String?,

    @SerializedName("price")
    val price: MessageReminderData?,

    @SerializedName("option")
    val option: MessageReminderData?
)

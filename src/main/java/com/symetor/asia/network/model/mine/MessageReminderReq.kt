/*
 * Request body that Gson writes as ch "app" plus nested price and option objects, and each setter
 * flips one object's sw independently, with both defaulting to 0.
 */
package com.symetor.asia.network.model.mine

import com.google.gson.annotations.SerializedName

class MessageReminderReq {
    @SerializedName("ch")
    private val ch = "app"

    @SerializedName("price")
    private val price = MessageReminderBean()

    @SerializedName("option")
    private val option = MessageReminderItem()

    fun setOptionSwitch(isOpen: Boolean) {
        option.setSwitch(isOpen)
    }

    fun setPriceSwitch(isOpen: Boolean) {
        price.setSwitch(isOpen)
    }
}

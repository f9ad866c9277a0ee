/*
 * Holds the sw flag that Gson writes, and setSwitch stores true as 1 and false as 0.
 */
package com.symetor.asia.network.model.mine

import com.google.gson.annotations.SerializedName

class MessageReminderBean {
    @SerializedName("sw")
    private var sw = 0

    fun setSwitch(isOpen: Boolean) {
        sw = if (isOpen) 1 else 0
    }
}

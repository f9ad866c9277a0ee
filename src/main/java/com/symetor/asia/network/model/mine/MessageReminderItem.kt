/*
 * Same shape as MessageReminderBean: sw starts at 0 and setSwitch writes 1 or 0.
 */
package com.symetor.asia.network.model.mine

import com.google.gson.annotations.SerializedName

class MessageReminderItem {
    @SerializedName("sw")
    private var sw = 0

    fun setSwitch(isOpen: Boolean) {
        sw = if (isOpen) 1 else 0
    }
}

/*
 * Passes a switch toggle's key and checked state straight to
 * MessageReminderActivity.postMessageReminder.
 */
package com.symetor.asia.mine.controller

class MessageReminderKeyListener2(private val activity: MessageReminderActivity) : Function2<String, Boolean, Unit> {
    override fun invoke(key: String, isChecked: Boolean) {
        activity.postMessageReminder(key, isChecked)
    }
}

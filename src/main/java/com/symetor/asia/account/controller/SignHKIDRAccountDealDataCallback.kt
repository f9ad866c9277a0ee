/*
 * Dialog callback that closes the held SignHKIDRAccountActivity and ignores the context and dialog
 * it receives.
 */
package com.symetor.asia.account.controller

import android.content.Context
import dialog.CommonDialog

class SignHKIDRAccountDealDataCallback(private val activity: SignHKIDRAccountActivity) :
    (Context, CommonDialog) -> Unit {
    override fun invoke(context: Context, dialog: CommonDialog) {
        activity.finish()
    }
}

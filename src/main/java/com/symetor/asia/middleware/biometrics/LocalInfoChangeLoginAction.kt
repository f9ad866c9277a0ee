/*
 * Dialog action that always opens the login route, whatever the login state, and ignores both of
 * its arguments.
 */
package com.symetor.asia.middleware.biometrics

import android.content.Context
import dialog.CommonDialog
import app.dispatch.ArouterNavigator

/**
 * 检测本地信息被改变
 */
object LocalInfoChangeLoginAction : (Context, CommonDialog) -> Unit {

    override fun invoke(context: Context, dialog: CommonDialog) {
        ArouterNavigator.getInstance()
                .build("/account/LoginActivity")
                .navigation()
    }

}

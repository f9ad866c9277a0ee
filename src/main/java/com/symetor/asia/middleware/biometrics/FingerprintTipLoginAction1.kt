/*
 * Dialog action usable as a (Context, CommonDialog) function that opens the login route only when
 * no account is logged in; both arguments are unused.
 */
package com.symetor.asia.middleware.biometrics

import android.content.Context
import com.symetor.asia.middleware.manager.AccountManager
import dialog.CommonDialog
import app.dispatch.ArouterNavigator

object FingerprintTipLoginAction1 : (Context, CommonDialog) -> Unit {

    override fun invoke(context: Context, dialog: CommonDialog) {
        if (!AccountManager.getInstance().accountProvider.isLoggedIn()) {
            ArouterNavigator.getInstance()
                    .build("/account/LoginActivity")
                    .navigation()
        }
    }
}

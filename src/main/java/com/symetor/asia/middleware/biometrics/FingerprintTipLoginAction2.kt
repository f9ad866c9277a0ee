/*
 * Same behaviour as the first tip action: it navigates to the login route only when logged out and
 * ignores its context and dialog arguments.
 */
package com.symetor.asia.middleware.biometrics

import android.content.Context
import com.symetor.asia.middleware.manager.AccountManager
import dialog.CommonDialog
import app.dispatch.ArouterNavigator

object FingerprintTipLoginAction2 : (Context, CommonDialog) -> Unit {

    override fun invoke(context: Context, dialog: CommonDialog) {
        if (!AccountManager.getInstance().accountProvider.isLoggedIn()) {
            ArouterNavigator.getInstance()
                    .build("/account/LoginActivity")
                    .navigation()
        }
    }
}

/*
 * Dialog button handler that ignores its arguments and routes to /account/SignHKIDRAccountActivity
 * through ArouterNavigator.
 */
package com.symetor.asia.middleware.router.agent

import android.content.Context
import dialog.CommonDialog
import app.dispatch.ArouterNavigator

object SignHkidrNavigation : Function2<Context, CommonDialog, Unit> {
    override fun invoke(context: Context, dialog: CommonDialog) {
        ArouterNavigator.getInstance().build("/account/SignHKIDRAccountActivity").navigation()
    }
}

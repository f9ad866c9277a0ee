/*
 * Dialog button handler that does nothing; LoginTipsTask passes it to its choose dialog.
 */
package com.symetor.asia.middleware.router.agent

import android.content.Context
import dialog.CommonDialog

object NoOpDialogAction : Function2<Context, CommonDialog, Unit> {
    override fun invoke(ctx: Context, dialog: CommonDialog) {
        //no-op
    }
}

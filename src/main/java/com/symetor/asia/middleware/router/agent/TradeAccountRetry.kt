/*
 * Retry handler for the trade account error dialog. It ignores the given context and dialog. If
 * the top activity is a BaseActivity, it opens a fresh loading dialog that runs
 * TradeAccountQueryAction and so restarts the query.
 */
package com.symetor.asia.middleware.router.agent

import android.content.Context
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import dialog.CommonDialog

object TradeAccountRetry : Function2<Context, CommonDialog, Unit> {
    override fun invoke(context: Context, dialog: CommonDialog) {
        val currentActivity = AppActivityManager.instance.topActivity
        if (currentActivity is BaseActivity) {
            "start query ccba trade account info".also(Logs.facade::info)
            CommonDialogHelper.createLoadingDialog(
                currentActivity, TradeAccountQueryAction(currentActivity)
            ).show()
        }
    }
}

/*
 * Shows post-login tips on the top activity when run. Two independent checks run in order, so both
 * dialogs can appear. A change-PIN alert appears when the given provider's checkLoginState accepts
 * its login state. A sign prompt appears when AccountManager's provider reports a login.
 */
package com.symetor.asia.middleware.router.agent

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.core.IAccountProvider
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import app.host.ActionHost
import dialog.DialogAction

class LoginTipsTask(private val accountService: IAccountProvider) : Runnable {
    override fun run() {
        if (accountService.checkLoginState(accountService.isLoggedIn())) {
            // The tip text is paired with the activity whose string resources built it. If the top
            // activity is missing or is not a BaseActivity, the alert is skipped.
            val tip = AppActivityManager.instance.topActivity?.takeIf { contextVar -> contextVar is BaseActivity }?.let { contextVar ->
                contextVar.getString(R.string.resource_text_need_to_change_pin_tip) to contextVar
            }
            tip?.let { (string, activity) ->
                val dialog = CommonDialogHelper.createAlertDialog(activity, string)
                if (activity is ActionHost) {
                    activity.actionQueue.addActions(DialogAction(dialog))
                } else {
                    dialog.show()
                }
            }
        }
        if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
            val signHkidrTip = AppActivityManager.instance.topActivity?.takeIf { contextVar -> contextVar is BaseActivity }
            // This choose dialog is always shown directly, even on an ActionHost.
            // SignHkidrNavigation and NoOpDialogAction are passed as its two handlers.
            signHkidrTip?.let { context ->
                CommonDialogHelper.createChooseDialog(context,
                    context.getString(R.string.resource_text_hkidr_tips),
                    context.getString(R.string.resource_text_not_goto_sign_hkidr),
                    context.getString(R.string.resource_text_goto_sign_hkidr),
                    SignHkidrNavigation,
                    NoOpDialogAction).show()
            }
        }
    }
}

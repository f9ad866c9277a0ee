/*
 * Checks the entered credentials against server-configured patterns before any network call. When
 * both the account name and the password match, LoginAction runs behind a loading dialog.
 * Otherwise the login view's loading state is stopped and a login error alert is shown.
 * onVerifyFailed only shows a verification-code error alert.
 */
package com.symetor.asia.account.controller

import cn.belnorex.logger.Logs
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.ServerConfig
import login.LoginCallback
import app.util.CommonUtils

internal class LoginListener(private val activity: BiometricsLoginActivity) : LoginCallback {

    override fun onLogin(accountName: String, password: String) {
        if (
            CommonUtils.matchesAnyPattern(
                accountName, ServerConfig.getCurrent().regularExpression?.accountId.orEmpty()
            ) && CommonUtils.matchesAnyPattern(
                password, ServerConfig.getCurrent().regularExpression?.password.orEmpty()
            )
        ) {
            Logs.info("start ccba login")
            CommonDialogHelper.createLoadingDialog(activity, LoginAction(activity, accountName, password)).show()
            // Returning here leaves the loading state running while LoginAction works; its error
            // path and the biometric cancel listener stop it.
            return
        }

        (activity.findCachedView(R.id.clv_biometrics_login) as CcbaLoginView).stopLoading()
        CommonDialogHelper.createAlertDialog(activity, activity.getString(R.string.account_login_error)).show()
    }

    override fun onVerifyFailed() {
        CommonDialogHelper.createAlertDialog(
            activity, activity.getString(R.string.account_verification_code_error)
        ).show()
    }

}

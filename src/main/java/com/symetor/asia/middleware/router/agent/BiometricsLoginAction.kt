/*
 * Runs the biometric login request inside a loading dialog and routes its outcome. invoke
 * subscribes to the account provider's login with the biometric token and dismisses the dialog
 * when the stream ends. It then hands the result to the companion handlers, which are static so
 * they can be passed as method references. On success, unless a protocol page opens, the flow
 * continues with BsAddQueryAction on the top activity. On failure an error dialog is queued on an
 * ActionHost or shown at once.
 */
package com.symetor.asia.middleware.router.agent

import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.Context
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.biometrics.BiometricsHelper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.network.transformer.CcbaLoginTAndCException
import com.symetor.asia.network.transformer.RequestFailedException
import dialog.CommonDialog
import app.host.ActionHost
import io.reactivex.disposables.Disposable
import dialog.DialogAction
import app.order.RouteHelper

class BiometricsLoginAction(private val token: String, private val context: Context) :
    Function1<CommonDialog, Disposable> {

    companion object {
        @JvmStatic
        fun handleLoginError(loginContext: Context, it: Throwable) {
            // A terms-and-conditions refusal gets a fixed alert text instead of the generic error
            // dialog, and it is not logged.
            if (it is CcbaLoginTAndCException) {
                val dialog = CommonDialogHelper.createAlertDialog(
                    loginContext, loginContext.getString(R.string.resource_text_t_and_c_unaccept_login_falied)
                )
                // An ActionHost queues the dialog as a DialogAction instead of showing it
                // immediately.
                if (loginContext is ActionHost) {
                    loginContext.actionQueue.addActions(DialogAction(dialog))
                } else {
                    dialog.show()
                }
            } else {
                "ccba login failed, error = $it".also(Logs.facade::error)
                if (it is RequestFailedException) {
                    it.code?.let { code ->
                        when (code) {
                            // A RequestFailedException whose code is 2026 clears the stored
                            // biometrics data before the error dialog appears. Other codes and a
                            // null code only show the dialog.
                            2026 -> BiometricsHelper.clearBiometricsData()
                        }
                    }
                }
                val dialog = CommonDialogHelper.createContextErrorDialog(loginContext, it)
                if (loginContext is ActionHost) {
                    loginContext.actionQueue.addActions(DialogAction(dialog))
                } else {
                    dialog.show()
                }
            }
        }

        @JvmStatic
        fun handleLoginSuccess(it: Any?) {
            "ccba login susscess".also(Logs.facade::info)
            val mAccountService = AccountManager.getInstance().accountProvider
            // The protocol page is checked first. The flow goes on to the verification-code step
            // only when openProtocolPage returns false.
            if (!RouteHelper.openProtocolPage(mAccountService.getAccountStatusCode(true))) {
                val currentActivity = AppActivityManager.instance.topActivity
                // The next step runs on whatever activity is on top, not on the login context. If
                // that activity is not a BaseActivity, the chain stops here without any message.
                if (currentActivity is BaseActivity) {
                    "start get verification code".also(Logs.facade::info)
                    CommonDialogHelper.createLoadingDialog(
                        currentActivity, BsAddQueryAction(currentActivity)
                    ).show()
                }
            }
        }
    }

    override fun invoke(dialog: CommonDialog): Disposable {
        // The account comes from the secure store and falls back to an empty string. doFinally
        // dismisses the loading dialog on success, on error and on dispose.
        return AccountManager.getInstance().accountProvider.loginAccount(
            BaseApp.getSecureStore().getString("BIOMETRICS_ACCOUNT", "") ?: "",
            "",
            true, true,
            token
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dialog.dismiss() }
            .subscribe(BiometricsLoginAction.Companion::handleLoginSuccess
            ) { BiometricsLoginAction.handleLoginError(context, it) }
    }
}

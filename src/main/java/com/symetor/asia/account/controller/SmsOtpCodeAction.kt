/*
 * Requests a verification code for the SMS OTP page behind a loading dialog, which is dismissed
 * when the request ends. A successful response is ignored; a CcbaRequest2FAException instead
 * starts the page's countdown from its otpTimeOut, and every other error is logged and shown in an
 * error dialog.
 */
package com.symetor.asia.account.controller

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.ccba.LoginBsAddResp
import com.symetor.asia.network.transformer.CcbaRequest2FAException
import dialog.CommonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.handlers.CallbackDispatcher as ResponseFunctions

internal class SmsOtpCodeAction(private val activity: SmsOtpActivity) :
    Function1<CommonDialog, Disposable> {

    companion object {
        private fun dismissDialog(dialog: CommonDialog) {
            dialog.dismiss()
        }

        private fun ignoreResponse(response: LoginBsAddResp) {
            // nothing to handle on success
        }

        private fun handleCodeError(activity: SmsOtpActivity, error: Throwable) {
            // This exception is the path that starts the countdown, so it returns before the error
            // dialog code.
            if (error is CcbaRequest2FAException) {
                activity.startCountdown(error.otpTimeOut)
                return
            }

            Logs.error("get verification code failed, error = ${error.message}")
            CommonDialogHelper.createContextErrorDialog(activity, error).show()
        }
    }

    override fun invoke(dialog: CommonDialog): Disposable {
        // The dialog passed in is the one dismissed in doFinally, on success, error or dispose.
        return ApiProviders.ccbaAccountProvider.queryBsAdd()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseFunctions(10))
            .doFinally { dismissDialog(dialog) }
            .subscribe({ ignoreResponse(it as LoginBsAddResp) }, { handleCodeError(activity, it) }
            )
    }

}

/*
 * Requests a verification code and routes the outcome to a screen or dialog. The handler is passed
 * to createLoadingDialog as a (CommonDialog) -> Disposable. The request runs on the io scheduler,
 * results are observed on the main thread, and the dialog is dismissed in doFinally on every
 * outcome. Both the success and error paths end in onOtpError, which chooses what to show by
 * exception type.
 */
package com.symetor.asia.account.controller

import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.transformer.CcbaBsAddTAndCException
import com.symetor.asia.network.transformer.CcbaRequest2FAException
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import app.dispatch.ArouterNavigator
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.order.RouteHelper
import app.handlers.CallbackDispatcher
import dialog.CommonDialog
import app.callback.RequestLogger
import app.callback.ResponseLogger

internal class BiometricsOtpHandler(private val activity: BiometricsLoginActivity) : (CommonDialog) -> Disposable {

    override fun invoke(dialog: CommonDialog): Disposable {
        return ApiProviders.getCcbaAccountProvider().verificationCode
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(CallbackDispatcher(10))
            .doOnSubscribe(RequestLogger(24))
            .doOnSuccess(ResponseLogger(26))
            .doOnError(CallbackDispatcher(5))
            .doFinally { dialog.dismiss() }
            .subscribe({ response: Any ->
                try {
                    // A successful response reaches onEmptyResponse, which always throws, and a
                    // response of another type throws on the cast; either way the catch hands the
                    // throwable to onOtpError.
                    onEmptyResponse(response as CcbaEmptyResp)
                } catch (e: Throwable) {
                    onOtpError(activity, e)
                }
            }, BiometricsLoginActivity.BiometricsLoginConsumer(activity, 1))
    }

    companion object {
        /**
         * Logs, then throws a Throwable with no message, so onOtpError takes its generic branch
         * and shows an error dialog.
         */
        fun onEmptyResponse(response: CcbaEmptyResp) {
            Logs.error("no 2fa parameter")
            throw Throwable()
        }

        fun onOtpError(activity: BiometricsLoginActivity, error: Throwable) {
            if (error is CcbaBsAddTAndCException) {
                RouteHelper.openProtocolPage(2);
                return
            }

            if (error is CcbaRequest2FAException) {
                // The SMS OTP screen takes its timeout and countdown from the exception, with
                // ACCOUNT_IS_LOGIN set to true.
                ArouterNavigator.getInstance().build("/account/BiometricsSmsOtpActivity")
                    .withLong("ACCOUNT_OTP_TIME_OUT", error.otpTimeOut)
                    .withLong("ACCOUNT_OTP_COUNT_DOWN", error.otpCountDown)
                    .withBoolean("ACCOUNT_IS_LOGIN", true)
                    .navigation()

            } else {
                val msg = "get verification code failed, error = ${error.message}"
                Logs.error(msg)

                CommonDialogHelper.createContextErrorDialog(activity, error).show()
            }
        }
    }
}

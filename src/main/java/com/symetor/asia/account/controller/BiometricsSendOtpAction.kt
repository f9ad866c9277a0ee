/*
 * Requests a new SMS one-time password for the biometrics flow and starts the resend countdown on
 * the activity. Calling the action builds the same kind of Single chain as the login action. The
 * request runs on the io scheduler and results arrive on the main thread, after a flat-map step
 * and hooks; the dialog is dismissed however the request ends. On success, the countdown length
 * comes from the response's otpTimeOut text. On error, a 2FA exception still starts the countdown
 * with its own timeout. A session exception closes the activity and shows the error on the
 * activity then on top; any other error shows a dialog here.
 */
package com.symetor.asia.account.controller

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.CcbaResponse
import com.symetor.asia.network.transformer.CcbaRequest2FAException
import com.symetor.asia.network.transformer.CcbaSessionException
import dialog.CommonDialog
import app.handlers.CallbackDispatcher as ResponseHandlers
import app.callback.RequestLogger as RequestHooks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleFlatMap

class BiometricsSendOtpAction(
    private val activity: BiometricsSmsOtpActivity
) : (CommonDialog) -> Disposable {
    override fun invoke(dialog: CommonDialog): Disposable {
        // sendOtp takes no arguments, so this request carries nothing from the screen.
        val source = ApiProviders.getCcbaAccountProvider()
            .sendOtp()
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )

        // the dialog is dismissed however the request ends
        return SingleDoFinally(
            SingleDoOnError(
                SingleDoOnSuccess(
                    SingleDoOnSubscribe(
                        SingleFlatMap<CcbaResponse<CcbaEmptyResp>, Any>(
                            source,
                            ResponseHandlers(10)
                        ),
                        RequestHooks(25)
                    ),
                    ResponseHandlers(0)
                ),
                RequestHooks(20)
            )
        ) { dismissDialog(dialog) }
            .subscribe(
                { handleSendOtpSuccess(activity, it as CcbaEmptyResp?) },
                { handleSendOtpError(activity, it) }
            )
    }

    companion object {
        private fun dismissDialog(dialog: CommonDialog) {
            dialog.dismiss()
        }

        private fun handleSendOtpSuccess(activity: BiometricsSmsOtpActivity,
                                         response: CcbaEmptyResp?) {
            // A null response or a null otpTimeOut leaves intTimeout at 0.
            val timeout: String? = response?.otpTimeOut
            var intTimeout: Long = 0
            // A non-numeric value such as "60s" throws NumberFormatException, which is caught, so
            // intTimeout stays 0; "120" gives 120.
            try {
                timeout?.let {
                    intTimeout = timeout.toLong()
                }
            } catch (e: NumberFormatException) {
            }
            // Every success reaches this call, with 0 when no usable timeout came back.
            activity.startCountdown(intTimeout)
        }

        private fun handleSendOtpError(activity: BiometricsSmsOtpActivity, error: Throwable) {
            // This exception is handled like a sent code: its own otpTimeOut drives the countdown
            // and no error dialog appears.
            if (error is CcbaRequest2FAException) {
                activity.startCountdown(error.otpTimeOut)
                return
            }
            // finish() runs before the top activity is looked up. If that activity is not a
            // BaseActivity, the session error shows no dialog.
            if (error is CcbaSessionException) {
                activity.finish()
                (AppActivityManager.instance.topActivity as? BaseActivity)?.let {
                    CommonDialogHelper.createActivityErrorDialog(
                            it,
                            error
                    ).show()
                }
            } else {
                // Any other error keeps this activity open and shows the error here.
                CommonDialogHelper.createActivityErrorDialog(
                        activity,
                        error
                ).show()
            }
        }
    }
}

/*
 * Sends the code typed into the SMS OTP field to the biometrics token check and reports the result
 * on the given activity. Calling the action with a dialog builds an RxJava Single. The Single runs
 * the request on the io scheduler and delivers on the main thread. It passes through a flat-map
 * step and subscribe, success and error hooks, then dismisses the dialog at the end. A non-empty
 * login token is posted on the event bus and the activity finishes. A missing or empty token, or
 * any error, shows an error dialog instead. The returned Disposable lets the caller cancel the
 * request.
 */
package com.symetor.asia.account.controller

import com.symetor.asia.account.R
import com.symetor.asia.account.widget.VerificationCodeEnterView
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.CcbaResponse
import com.symetor.asia.network.model.ccba.BiometricsTokenResp
import com.symetor.asia.network.model.ccba.OtpAuthenticationReq
import com.symetor.asia.network.transformer.ResponseDataNullException
import dialog.CommonDialog
import account.model.StringHolder
import app.event.StickyEventBus
import app.handlers.CallbackDispatcher as ResponseHandlers
import app.callback.ResponseLogger as RequestCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleFlatMap

/**
 * Keeps only the activity and reads its views on each call, so one instance can run again for each
 * new submission.
 */
class BiometricsLoginAction(
    private val activity: BiometricsSmsOtpActivity
) : (CommonDialog) -> Disposable {
    override fun invoke(dialog: CommonDialog): Disposable {
        // The code is read when invoke runs, so it is whatever the user has entered at that
        // moment; the activity's layout must contain vcev_sms_otp.
        val vcev = activity.findViewById<VerificationCodeEnterView>(R.id.vcev_sms_otp)
        val otpCode = vcev.verificationCode

        val oneTimePasswordReq = OtpAuthenticationReq()
        oneTimePasswordReq.setOneTimePassword(otpCode)

        // Nothing is sent until subscribe at the end of invoke. subscribeOn keeps the network call
        // off the main thread. observeOn moves the hooks and result handlers back onto the main
        // thread, where they touch views and dialogs.
        val source = ApiProviders.getCcbaAccountProvider()
            .verifyBiometricsToken(oneTimePasswordReq.query)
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
                        SingleFlatMap<CcbaResponse<BiometricsTokenResp>, Any>(
                            source,
                            ResponseHandlers(10)
                        ),
                        RequestCallbacks(21)
                    ),
                    RequestCallbacks(24)
                ),
                ResponseHandlers(3)
            )
        ) { dismissDialog(dialog) }
            .subscribe(
                { handleLoginSuccess(activity, it as BiometricsTokenResp) },
                { handleLoginError(activity, it) }
            )
    }

    /**
     * These helpers hold no state and take the activity as a parameter, so the subscribe lambdas
     * capture only the activity and dialog.
     */
    companion object {
        private fun dismissDialog(dialog: CommonDialog) {
            dialog.dismiss()
        }

        private fun handleLoginSuccess(
            activity: BiometricsSmsOtpActivity,
            response: BiometricsTokenResp
        ) {
            // An empty string is treated like a missing token: "" becomes null and goes to the
            // error branch, while " " is kept as a token.
            val loginToken = response
                .loginToken?.run {
                    if (isEmpty()) null else this
                }

            if (loginToken != null) {
                // The token is posted before finish(), so it is handed off before this screen
                // closes.
                StickyEventBus.getInstance().post(
                    StringHolder(loginToken)
                )

                activity.finish()
            } else {
                // A successful response that lacks a token is shown with
                // ResponseDataNullException, using the same dialog as request failures.
                CommonDialogHelper
                    .createActivityErrorDialog(
                        activity,
                        ResponseDataNullException()
                    )
                    .show()
            }
        }

        private fun handleLoginError(
            activity: BiometricsSmsOtpActivity,
            error: Throwable
        ) {
            // Every error type gets the same dialog and the activity stays open, so the user can
            // enter the code again.
            CommonDialogHelper.createActivityErrorDialog(activity, error).show()
        }
    }
}

/*
 * Submits the OTP typed on the SMS OTP page and handles the outcome. invoke reads the code from
 * the entry view, sends the authentication request off the main thread and returns its Disposable,
 * dismissing the given dialog whether the request succeeds, fails or is disposed. On success the
 * activity is finished, the HKIDR consent state is fetched again and, for a logged-in activity, a
 * trade account query is posted; on failure an error dialog is shown.
 */
package com.symetor.asia.account.controller

import app.callback.ResponseLogger as RequestCallbacks
import app.callback.RequestLogger as RequestHooks
import cn.belnorex.logger.Logs
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.VerificationCodeEnterView
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.router.agent.LoginStatus
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.ccba.OtpAuthenticationReq
import dialog.CommonDialog
import app.event.StickyEventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.handlers.CallbackDispatcher as ResponseFunctions

internal class SmsOtpAuthAction(private val activity: SmsOtpActivity) :
    Function1<CommonDialog, Disposable> {

    companion object {
        private fun dismissDialog(dialog: CommonDialog) {
            dialog.dismiss()
        }

        fun handleAuthSuccess(activity: SmsOtpActivity, emptyResp: CcbaEmptyResp) {
            Logs.info("otp authentication success")
            activity.finish()
            // refresh the HKIDR consent state of the securities accounts
            val hkidrSingle = ApiProviders.ccbaAccountProvider.getHKIDR()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseFunctions(10))
            val afterFirst = hkidrSingle.doOnSubscribe(RequestHooks(23))
            val afterSecond = afterFirst.doOnSuccess(RequestCallbacks(25))
            // ResultConsumer built from the activity uses its HKIDR consent mode, setting
            // AccountManager's hkidr flag to true when any securities account lacks consent;
            // errors go to TermsErrorConsumer.
            afterSecond.doOnError(ResponseFunctions(4))
                .doFinally(StaticFieldRunnable(1))
                .subscribe(ResultConsumer(activity),
                    TermsErrorConsumer(activity, 2))
            // The event is posted only when the activity is logged in; the HKIDR request above is
            // sent either way.
            if (!activity.isLogin) return
            StickyEventBus.getInstance().post(LoginStatus.QUERY_TRADE_ACCOUNT)
        }

        private fun handleAuthError(activity: SmsOtpActivity, throwable: Throwable) {
            Logs.error("otp authentication failed, error = ${throwable.message}")
            CommonDialogHelper.createContextErrorDialog(activity, throwable).show()
        }
    }

    override fun invoke(dialog: CommonDialog): Disposable {
        val verificationCode = activity.findViewById<VerificationCodeEnterView>(R.id.vcev_sms_otp).verificationCode
        val req = OtpAuthenticationReq().apply { setOneTimePassword(verificationCode) }
        // Because doFinally sits just before subscribe, the dialog closes after the success or
        // error handler has run.
        return ApiProviders.ccbaAccountProvider.otpAuthentication(req.query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseFunctions(10))
            .doFinally { dismissDialog(dialog) }
            .subscribe({ handleAuthSuccess(activity, it as CcbaEmptyResp) },
                { handleAuthError(activity, it) })
    }

}

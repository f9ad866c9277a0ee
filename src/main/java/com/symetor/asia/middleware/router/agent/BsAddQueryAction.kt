/*
 * Second login step: queries the bs add status, then requests an OTP and passes the reply through
 * CallbackDispatcher, all inside a loading dialog. The bs add query is subscribed on the io
 * scheduler and observed on the main thread, and the loading dialog is dismissed however the
 * stream ends. Success moves on to TradeAccountQueryAction on the top activity. handleBsAddError
 * sends terms failures to the protocol page and 2FA failures to the SMS OTP screen, and shows an
 * error dialog for anything else.
 */
package com.symetor.asia.middleware.router.agent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import app.handlers.CallbackDispatcher
import io.reactivex.schedulers.Schedulers
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.ccba.LoginBsAddResp
import com.symetor.asia.network.transformer.CcbaBsAddTAndCException
import com.symetor.asia.network.transformer.CcbaRequest2FAException
import dialog.CommonDialog
import app.dispatch.ArouterNavigator
import io.reactivex.disposables.Disposable
import app.order.RouteHelper

class BsAddQueryAction(private val activity: BaseActivity) :
    Function1<CommonDialog, Disposable> {

    companion object {
        @JvmStatic
        fun onQueryStarted(disposable: Disposable) {
            "start to query bs add".also(Logs.facade::info)
        }

        @JvmStatic
        fun logQuerySuccess(loginResp: LoginBsAddResp?) {
            "query bs add success".also(Logs.facade::info)
        }

        @JvmStatic
        fun openTradeAccountQuery(it: LoginBsAddResp?) {
            // Uses the current top activity, not the one this action was built with. If the top
            // activity is not a BaseActivity, the chain ends without any message.
            val currentActivity = AppActivityManager.instance.topActivity
            if (currentActivity is BaseActivity) {
                "start query ccba trade account info".also(Logs.facade::info)
                CommonDialogHelper.createLoadingDialog(
                    currentActivity, TradeAccountQueryAction(currentActivity)
                ).show()
            }
        }

        @JvmStatic
        fun handleBsAddError(activity: BaseActivity, it: Throwable) {
            if (it is CcbaBsAddTAndCException) {
                "CcbaBsAddTAndCException, go to sign t and c".also(Logs.facade::error)
                // Opens the protocol page with argument 2 and shows no error dialog.
                RouteHelper.openProtocolPage(2)
            } else if (it is CcbaRequest2FAException) {
                "CcbaRequest2FAException, go to SmsOtpActivity".also(Logs.facade::error)
                // The OTP timeout and countdown come from the exception and are passed as extras,
                // together with ACCOUNT_IS_LOGIN set to true.
                ArouterNavigator.getInstance().build("/account/SmsOtpActivity")
                    .withLong("ACCOUNT_OTP_TIME_OUT", it.otpTimeOut)
                    .withLong("ACCOUNT_OTP_COUNT_DOWN", it.otpCountDown)
                    .withBoolean("ACCOUNT_IS_LOGIN", true)
                    .navigation()
            } else {
                "get verification code failed, error = ${it.message}".also(Logs.facade::error)
                // The dialog is shown directly on this action's activity; it is not queued through
                // an ActionHost.
                CommonDialogHelper.createContextErrorDialog(activity, it).show()
            }
        }
    }

    override fun invoke(dialog: CommonDialog): Disposable {
        return ApiProviders.getCcbaAccountProvider().queryBsAdd()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {//request otp
                // the bs add reply is checked once the OTP is requested: terms or 2FA still due fail here
                return@flatMap ApiProviders.ccbaAccountProvider.sendOtp().flatMap { _ -> CallbackDispatcher(10).apply(it) as Single<LoginBsAddResp> }
            }
            .doOnSubscribe(BsAddQueryAction.Companion::onQueryStarted)
            .doOnSuccess(BsAddQueryAction.Companion::logQuerySuccess)
            .doFinally { dialog.dismiss() }
            .subscribe(BsAddQueryAction.Companion::openTradeAccountQuery
            ) { BsAddQueryAction.handleBsAddError(activity, it) }
    }
}

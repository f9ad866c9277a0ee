/*
 * Handles clicks on account pages, where the action given at construction picks the branch and the
 * activity subclass it is cast to. Action 0 runs SmsOtpCodeAction behind a loading dialog, 1
 * finishes the biometrics page, 2 finishes the protocol page, 3 goes back, and any other value
 * sends the HKIDR consent request for SignHKIDRActivity. Pairing an action with the wrong activity
 * type throws ClassCastException on click.
 */
package com.symetor.asia.account.controller

import android.app.Activity
import android.view.View
import app.callback.ResponseLogger as RequestCallbacks
import app.callback.RequestLogger as RequestHooks
import cn.belnorex.logger.Logs
import com.symetor.asia.account.R
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.handlers.CallbackDispatcher as ResponseFunctions

internal class ActionClickListener(private val activity: BaseTranslucentActivity,
                                   private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            DEFAULT -> {
                Logs.info("start get verification code")
                CommonDialogHelper.createLoadingDialog(
                    activity, block = SmsOtpCodeAction(activity as SmsOtpActivity)).show()
            }
            BIOMETRICS -> (activity as BiometricsLoginActivity).finish()
            PROTOCOL -> {
                (activity as ProtocolActivity).finish()
                // 2: terms and conditions
                if (activity.smsOtpType == 2) {
                    // The protocol page is already finishing, so the alert goes to whatever
                    // activity AppActivityManager reports as top, and it is skipped when there is
                    // none.
                    val appActivity: Activity? = AppActivityManager.instance.topActivity
                    if (appActivity == null) return
                    CommonDialogHelper.createAlertDialogWithDefaults(
                        appActivity,
                        activity.getString(R.string.account_text_reject_t_and_c_tip)).show()
                }
            }

            HKIDR -> {
                (activity as SignHKIDRAccountActivity).onBackPressed()
            }
            else ->   {
                (activity as SignHKIDRActivity).let {
                    // Nothing is sent until subscribe at the end of the chain; a success goes to
                    // ConsentResultConsumer and an error to SignHKIDRAccountConsumer, both given
                    // the SignHKIDRActivity.
                    val setHkidrSingle = ApiProviders.ccbaAccountProvider.setHKIDR()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(ResponseFunctions(10))
                    val afterFirst = setHkidrSingle.doOnSubscribe(RequestCallbacks(22))
                    val afterSecond = afterFirst.doOnSuccess(ResponseFunctions(1))
                    afterSecond.doOnError(RequestHooks(21))
                        .doFinally(SignHKIDRStaticRunnable())
                        .subscribe(ConsentResultConsumer(it, 1),
                            SignHKIDRAccountConsumer(it, 2))
                }
            }
        }
    }

    /**
     * These codes differ from NavigationClickListener's, where protocol is 1 and HKIDR is 2.
     */
    companion object {
        private const val DEFAULT = 0
        private const val BIOMETRICS = 1
        private const val PROTOCOL = 2
        private const val HKIDR = 3
    }
}

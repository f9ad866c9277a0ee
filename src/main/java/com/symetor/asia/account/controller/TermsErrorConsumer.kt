package com.symetor.asia.account.controller

import android.text.TextUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.DialogFactory
import app.rx.functions.ResultConsumer

/**
 * Index 0 forwards a login result rather than an error; the other indexes expect a Throwable.
 */
class TermsErrorConsumer(val activity: BaseTranslucentActivity, val actionIndex: Int): ResultConsumer {
    override fun accept(t: Any?) {
        when(actionIndex) {
            0 -> {
                val act = activity as LoginActivity
                val result = t as kotlin.m_2
                `LoginActivity$initView$4$login$1`.onLoginResult(act, result)
            }
            1 -> {
                val act = activity as SignHKIDRAccountActivity
                val error = t as Throwable
                Logs.error("accept T and C error,error is " + error.message)
                // Only a non-empty message matched against 9694 by n_2.R gets the error-code
                // dialog; a null or other message falls through to the generic error dialog.
                if (!TextUtils.isEmpty(error.message)) {
                    val message = error.message!!
                    if (kotlin.text.n_2.R(message, "9694", false)) {
                        `SignHKIDRAccountActivity$initData$3$1`(act)
                        DialogFactory.errorCodeDialog(act, error).show()
                        // Returning here keeps the generic error dialog from also being shown.
                        return
                    }
                }
                DialogFactory.errorDialog(act, error).show()
            }
            else -> {
                val act = activity as SmsOtpActivity
                val error = t as Throwable
                Logs.error("accept T and C error,error is " + error.message)
                DialogFactory.errorDialog(act, error).show()
            }
        }
    }
}

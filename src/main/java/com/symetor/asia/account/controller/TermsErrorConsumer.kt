package com.symetor.asia.account.controller

import android.text.TextUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper
import app.rx.functions.ResultConsumer

/**
 * Every index expects a Throwable: index 1 from SignHKIDRAccountActivity, the others from
 * SmsOtpActivity. The login result is handled in LoginActivity itself.
 */
class TermsErrorConsumer(val activity: BaseTranslucentActivity, val actionIndex: Int): ResultConsumer {
    override fun accept(t: Any?) {
        when(actionIndex) {
            1 -> {
                val act = activity as SignHKIDRAccountActivity
                val error = t as Throwable
                Logs.error("accept T and C error,error is " + error.message)
                // Only a non-empty message matched against 9694 by contains gets the error-code
                // dialog; a null or other message falls through to the generic error dialog.
                if (!TextUtils.isEmpty(error.message)) {
                    val message = error.message!!
                    if (message.contains("9694", false)) {
                        SignHKIDRAccountInitDataCallback(act)
                        CommonDialogHelper.createActivityErrorDialog(act, error).show()
                        // Returning here keeps the generic error dialog from also being shown.
                        return
                    }
                }
                CommonDialogHelper.createContextErrorDialog(act, error).show()
            }
            else -> {
                val act = activity as SmsOtpActivity
                val error = t as Throwable
                Logs.error("accept T and C error,error is " + error.message)
                CommonDialogHelper.createContextErrorDialog(act, error).show()
            }
        }
    }
}

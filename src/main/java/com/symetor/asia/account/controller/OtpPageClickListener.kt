/*
 * Dispatches clicks on OTP and HKIDR pages by actionIndex, casting the activity to the screen each
 * index belongs to. Indexes 0 and 1 show a loading dialog that is given the send-OTP or
 * OTP-authentication action, 2 closes the page, and any other index goes back.
 */
package com.symetor.asia.account.controller

import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper

class OtpPageClickListener(val activity: BaseTranslucentActivity, val actionIndex: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(actionIndex) {
            0 -> {
                val act = activity as BiometricsSmsOtpActivity
                CommonDialogHelper.createLoadingDialog(act, BiometricsSendOtpAction(act)).show()
            }
            1 -> {
                val act = activity as SmsOtpActivity
                Logs.info("start otp authentication")
                CommonDialogHelper.createLoadingDialog(act, SmsOtpAuthAction(act)).show()
            }
            2 -> {
                // Casting to the base class lets index 2 serve any BaseSmsOtpActivity subclass.
                val act = activity as BaseSmsOtpActivity
                act.finish()
            }
            else -> {
                val act = activity as SignHKIDRActivity
                act.onBackPressed()
            }
        }
    }
}

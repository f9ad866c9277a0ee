/*
 * An ActionRunnable whose target type depends on id. For ids 0 and 1 the target is a CommonDialog
 * that a BiometricsLoginActivity helper dismisses, and for any other id it is a BaseSmsOtpActivity
 * whose OTP screen is put into its timed-out state.
 */
package com.symetor.asia.account.controller;

import android.widget.TextView;

import callback.ActionRunnable;
import com.symetor.asia.account.R;
import dialog.CommonDialog;

public final class OtpActionRunnable implements ActionRunnable {
    public final int id;
    public final Object target;

    public OtpActionRunnable(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.id;
        Object obj = this.target;
        switch (i) {
            case 0:
                BiometricsLoginActivity$biometricsOtp$1.dismissDialog((CommonDialog) obj);
                return;
            case 1:
                BiometricsLoginActivity$initView$1$login$1.dismissDialog((CommonDialog) obj);
                return;
            default:
                // The caller must pair id with a matching target, because a mismatch throws
                // ClassCastException here or in the dialog branches.
                BaseSmsOtpActivity baseSmsOtpActivity = (BaseSmsOtpActivity) obj;
                int i2 = BaseSmsOtpActivity.DEFAULT_INT;
                TextView tv_sms_otp_prompt = (TextView) baseSmsOtpActivity.getCachedView(R.id.tv_sms_otp_prompt);
                // Shows the time-out prompt and re-enables the resend view so the user can request
                // a new code.
                tv_sms_otp_prompt.setText(baseSmsOtpActivity.getString(R.string.account_sms_otp_prompt_time_out));
                TextView tv_resend = (TextView) baseSmsOtpActivity.getCachedView(R.id.tv_resend);
                tv_resend.setEnabled(true);
                return;
        }
    }
}

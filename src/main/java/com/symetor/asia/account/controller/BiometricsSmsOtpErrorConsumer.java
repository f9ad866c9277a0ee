/*
 * The error-side handler for BiometricsSmsOtpActivity: accept casts the value to Throwable and
 * hands it to the login error handler when id is 0, or to the send-OTP error handler for any other
 * id.
 */
package com.symetor.asia.account.controller;

import app.rx.functions.ResultConsumer;

public final class BiometricsSmsOtpErrorConsumer implements ResultConsumer {
    public final int id;
    public final BiometricsSmsOtpActivity activity;

    public BiometricsSmsOtpErrorConsumer(BiometricsSmsOtpActivity biometricsSmsOtpActivity, int i) {
        this.id = i;
        this.activity = biometricsSmsOtpActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                BiometricsSmsOtpActivity$initView$1$1.handleLoginError(this.activity, (Throwable) obj);
                return;
            default:
                BiometricsSmsOtpActivity$initView$2$1.handleSendOtpError(this.activity, (Throwable) obj);
                return;
        }
    }
}

/*
 * A ResultConsumer that casts each value to Throwable and passes it, together with the
 * SmsOtpActivity, to the auth error handler when id is 0, or to the code error handler for any
 * other id.
 */
package com.symetor.asia.account.controller;

import app.rx.functions.ResultConsumer;

public final class SmsOtpConsumer implements ResultConsumer {
    public final int id;
    public final SmsOtpActivity activity;

    public SmsOtpConsumer(SmsOtpActivity smsOtpActivity, int i) {
        this.id = i;
        this.activity = smsOtpActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                SmsOtpActivity$initView$1$1.handleAuthError(this.activity, (Throwable) obj);
                return;
            default:
                SmsOtpActivity$initView$2$1.handleCodeError(this.activity, (Throwable) obj);
                return;
        }
    }
}

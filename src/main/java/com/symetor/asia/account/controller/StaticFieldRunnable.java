/*
 * An RxJava Action whose run reads SignHKIDRAccountActivity.DEFAULT_CODE when id is 0 or
 * SmsOtpActivity.DEFAULT_CODE for any other id, and does nothing more.
 */
package com.symetor.asia.account.controller;

import io.reactivex.functions.Action;

public final class StaticFieldRunnable implements Action {
    public final int id;

    public StaticFieldRunnable(int i) {
        this.id = i;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                int i = SignHKIDRAccountActivity.DEFAULT_CODE;
                return;
            default:
                int i2 = SmsOtpActivity.DEFAULT_CODE;
                return;
        }
    }
}

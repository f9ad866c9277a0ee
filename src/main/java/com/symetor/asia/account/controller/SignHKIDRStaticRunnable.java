/*
 * An RxJava Action whose run only reads SignHKIDRActivity.DEFAULT_CODE into a local and returns.
 */
package com.symetor.asia.account.controller;

import io.reactivex.functions.Action;

public final class SignHKIDRStaticRunnable implements Action {
    public SignHKIDRStaticRunnable() {
    }

    @Override
    public final void run() {
        int i = SignHKIDRActivity.DEFAULT_CODE;
    }
}

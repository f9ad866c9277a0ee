package com.symetor.asia.account.controller;

import callback.ActionRunnable;

/**
 * run() only reads SignHKIDRActivity.DEFAULT_CODE into a local and returns.
 */
public final class SignHKIDRStaticRunnable implements ActionRunnable {
    public SignHKIDRStaticRunnable() {
    }

    @Override
    public final void run() {
        int i = SignHKIDRActivity.DEFAULT_CODE;
    }
}

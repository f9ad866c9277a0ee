/*
 * A ResultConsumer for BiometricsLoginActivity whose id, fixed at construction, decides what
 * accept does with each value. Id 0 starts the biometrics OTP step on success, and the other ids
 * hand a Throwable to the OTP error handler or the login error handler.
 */
package com.symetor.asia.account.controller;

import app.model.ApiResponse;

import app.rx.functions.ResultConsumer;
import com.symetor.asia.middleware.manager.CommonDialogHelper;

public final class BiometricsLoginConsumer implements ResultConsumer {
    public final int id;
    public final BiometricsLoginActivity activity;

    public BiometricsLoginConsumer(BiometricsLoginActivity biometricsLoginActivity, int i) {
        this.id = i;
        this.activity = biometricsLoginActivity;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.id;
        BiometricsLoginActivity biometricsLoginActivity = this.activity;
        switch (i) {
            case 0:
                ApiResponse apiResponse = (ApiResponse) obj;
                int i2 = BiometricsLoginActivity.DEFAULT_CODE;
                // Shows a loading dialog built around a new
                // BiometricsLoginActivity$biometricsOtp$1 for the same activity, with 26 as the
                // third argument.
                CommonDialogHelper.createLoadingDialog(biometricsLoginActivity, new BiometricsLoginActivity$biometricsOtp$1(biometricsLoginActivity), 26).show();
                return;
            case 1:
                BiometricsLoginActivity$biometricsOtp$1.onOtpError(biometricsLoginActivity, (Throwable) obj);
                return;
            // Any id other than 0 or 1 treats the value as a login Throwable; a value of another
            // type fails with ClassCastException.
            default:
                BiometricsLoginActivity$initView$1$login$1.onLoginError(biometricsLoginActivity, (Throwable) obj);
                return;
        }
    }
}

/*
 * A ResultConsumer that forwards a successful response to BiometricsSmsOtpActivity. Id 0 passes a
 * BiometricsTokenResp to the login success handler, and any other id passes a CcbaEmptyResp to the
 * send-OTP success handler.
 */
package com.symetor.asia.account.controller;

import app.rx.functions.ResultConsumer;
import com.symetor.asia.network.model.CcbaEmptyResp;
import com.symetor.asia.network.model.ccba.BiometricsTokenResp;

public final class BiometricsSmsOtpConsumer implements ResultConsumer {
    public final int id;
    public final BiometricsSmsOtpActivity activity;

    public BiometricsSmsOtpConsumer(BiometricsSmsOtpActivity biometricsSmsOtpActivity, int i) {
        this.id = i;
        this.activity = biometricsSmsOtpActivity;
    }

    @Override
    public final void accept(Object obj) {
        // The cast in each branch throws ClassCastException when the value is not the type that
        // branch expects, so each id must be paired with the matching stream.
        switch (this.id) {
            case 0:
                BiometricsSmsOtpActivity$initView$1$1.handleLoginSuccess(this.activity, (BiometricsTokenResp) obj);
                return;
            default:
                BiometricsSmsOtpActivity$initView$2$1.handleSendOtpSuccess(this.activity, (CcbaEmptyResp) obj);
                return;
        }
    }
}

/*
 * Routes one ResultConsumer type to two login-result callbacks, chosen by kind. Kind 0 handles
 * biometric login success with a Unit; any other kind passes a LoginBsAddResp on to open the trade
 * account query.
 */
package com.symetor.asia.middleware.router.agent;

import com.symetor.asia.network.model.ccba.LoginBsAddResp;

import kotlin.Unit;

import app.rx.functions.ResultConsumer;

public final class LoginResultConsumer implements ResultConsumer {
    // selects which callback this instance forwards to
    public final int kind;

    public LoginResultConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                BiometricsLoginAction.handleLoginSuccess((Unit) o);
                return;
            default:
                BsAddQueryAction.openTradeAccountQuery((LoginBsAddResp) o);
                return;
        }
    }
}

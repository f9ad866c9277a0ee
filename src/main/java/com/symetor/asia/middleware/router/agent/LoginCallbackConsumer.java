/*
 * Routes one ResultConsumer type to three login-flow callbacks, chosen by the kind fixed at
 * construction. The value passed to accept is cast to the type that the chosen callback expects.
 */
package com.symetor.asia.middleware.router.agent;

import com.symetor.asia.middleware.model.EmptyData;
import com.symetor.asia.network.model.ccba.LoginBsAddResp;

import io.reactivex.disposables.Disposable;

import app.rx.functions.ResultConsumer;

public final class LoginCallbackConsumer implements ResultConsumer {
    // selects which callback this instance forwards to
    public final int kind;

    public LoginCallbackConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        // kind 0 expects the Disposable from subscription, kind 1 the LoginBsAddResp, and any
        // other kind an EmptyData; a mismatched value throws ClassCastException.
        switch (kind) {
            case 0:
                BsAddQueryAction.onQueryStarted((Disposable) o);
                return;
            case 1:
                BsAddQueryAction.logQuerySuccess((LoginBsAddResp) o);
                return;
            default:
                TradeAccountQueryAction.onLoginFinished((EmptyData) o);
                return;
        }
    }
}

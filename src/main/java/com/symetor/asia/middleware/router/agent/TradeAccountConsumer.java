/*
 * Routes one ResultConsumer type to the two trade account query callbacks, chosen by kind. Kind 0
 * receives the Disposable when the query subscribes; any other kind receives the EmptyData success
 * result to log.
 */
package com.symetor.asia.middleware.router.agent;

import com.symetor.asia.middleware.model.EmptyData;

import io.reactivex.disposables.Disposable;

import app.rx.functions.ResultConsumer;

public final class TradeAccountConsumer implements ResultConsumer {
    // selects which callback this instance forwards to
    public final int kind;

    public TradeAccountConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                TradeAccountQueryAction.onQueryStarted((Disposable) o);
                return;
            default:
                TradeAccountQueryAction.logTradeAccountSuccess((EmptyData) o);
                return;
        }
    }
}

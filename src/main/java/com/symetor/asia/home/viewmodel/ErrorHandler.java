/*
 * Error consumer for home page requests. It logs the failure, disposes the given composite
 * disposable and then passes the throwable to the onError callback.
 */
package com.symetor.asia.home.viewmodel;

import cn.belnorex.logger.Logs;

import app.rx.functions.ResultConsumer;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.functions.Function1;

public final class ErrorHandler implements ResultConsumer {
    public final int type;

    public final CompositeDisposable disposable;

    public final Function1 onError;

    public ErrorHandler(CompositeDisposable disposable, Function1 onError, int type) {
        this.type = type;
        this.disposable = disposable;
        this.onError = onError;
    }

    @Override
    public final void accept(Object o) {
        // Type 0 is logged as a nav list failure and every other type as a market close list
        // failure; the rest of the handling is the same.
        switch (type) {
            default:
                Throwable error = (Throwable) o;
                Logs.Companion.error("request home market close list failed, error = " + error.getMessage(), new Object[0]);
                // Disposal comes before onError, so every subscription in the set is already
                // disposed when the callback runs.
                disposable.dispose();
                onError.invoke(error);
                return;
            case 0:
                Throwable throwable = (Throwable) o;
                Logs.Companion.error("request home nav list failed, error = " + throwable.getMessage(), new Object[0]);
                disposable.dispose();
                onError.invoke(throwable);
                return;
        }
    }
}

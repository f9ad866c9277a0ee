/*
 * When the dialog shows, subscribes the presenter to biometric results from the sticky event bus
 * and keeps the subscription on the presenter, where DismissDialogListener disposes it.
 */
package com.symetor.asia.middleware.biometrics;

import android.content.DialogInterface;

import app.barcode.ActionDispatcher;
import app.event.BiometricResult;
import app.event.StickyEventBus;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

/**
 * 对话框显示时订阅生物识别结果事件
 */
public final class ShowDialogListener implements DialogInterface.OnShowListener {

    private final BiometricPresenter presenter;

    public ShowDialogListener(EmptyShowListener emptyListener, BiometricPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Each BiometricResult goes to an ActionDispatcher for the presenter, and errors go to
        // RxJava's missing-error handler; the three-callback subscribe returns a LambdaObserver.
        presenter.eventDisposable = (LambdaObserver) StickyEventBus.getInstance()
                .subject
                .ofType(BiometricResult.class)
                .subscribe(new ActionDispatcher(presenter, 12), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }
}

/*
 * Dialog dismiss listener that tells the presenter the dialog closed, then disposes the result
 * subscription stored by ShowDialogListener.
 */
package com.symetor.asia.middleware.biometrics;

import android.content.DialogInterface;

/**
 * 对话框消失时通知并取消事件订阅
 */
public final class DismissDialogListener implements DialogInterface.OnDismissListener {

    private final BiometricPresenter presenter;

    public DismissDialogListener(BiometricPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.onDialogDismiss();
        // The null check covers the case where no subscription was stored.
        if (presenter.eventDisposable != null) presenter.eventDisposable.dispose();
    }
}

/*
 * Relays the result of a click report to the show controller's listener, which is read only when
 * the callback fires. If the listener has been cleared in the meantime, for example by
 * DialogDismissListener, the callback is skipped. Success becomes onClick with the tapped view,
 * and failure becomes onError with code 2020.
 */
package com.umeng.message.proguard;

import android.view.View;

/**
 * [.] 点击广告后的广告适配器
 */
public final class ClickListenerAdapter extends ResultCallback {

    public final AdClickHandler clickHandler;

    public final View view;

    public ClickListenerAdapter(AdClickHandler adClickHandler, View v) {
        clickHandler = adClickHandler;
        view = v;
    }

    @Override
    public final void onSuccess() {
        AdCallbackDispatcher clickListener = clickHandler.controller.listener;
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public final void onFailure(String message) {
        AdCallbackDispatcher clickListener = clickHandler.controller.listener;
        if (clickListener != null) {
            clickListener.onError(message, 2020);
        }
    }
}

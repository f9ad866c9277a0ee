/*
 * Turns the outcome of a banner click report into host callbacks: success calls onClick with the
 * clicked view, and failure calls onError with the message and code 2020. When the banner's
 * callbacks have no dispatcher, neither does anything.
 */
package com.umeng.message.proguard;

import android.view.View;

public final class ClickResultCallback extends ResultCallback {

    public final FloatingClickListener listener;
    public final View view;

    public ClickResultCallback(FloatingClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onSuccess() {
        AdCallbackDispatcher dispatcher = listener.callbacks.dispatcher;
        if (dispatcher != null) {
            dispatcher.onClick(view);
        }
    }

    @Override
    public void onFailure(String msg) {
        AdCallbackDispatcher dispatcher = listener.callbacks.dispatcher;
        if (dispatcher != null) {
            dispatcher.onError(msg, 2020);
        }
    }
}

/*
 * Forwards show, close, click and error events to the current adCallback on the main thread,
 * wrapping each in a small task; with no callback set the event is dropped. The field is copied to
 * a local so the posted task keeps the listener seen at call time.
 */
package com.umeng.message.proguard;

import android.view.View;

public final class AdCallbackDispatcher implements AdActionListener {

    public AdLogListener adCallback;

    @Override
    public final void onShow() {
        final AdLogListener callback = this.adCallback;
        if (callback == null) {
            return;
        }
        ExecutorUtil.postToMain(new ShowAdTask(callback));
    }

    @Override
    public final void onClose() {
        final AdLogListener callback = this.adCallback;
        if (callback == null) {
            return;
        }
        ExecutorUtil.postToMain(new CloseAdTask(callback));
    }

    @Override
    public final void onClick(View view) {
        final AdLogListener callback = this.adCallback;
        if (callback == null) {
            return;
        }
        ExecutorUtil.postToMain(new ClickAdTask(callback, view));
    }

    @Override
    public final void onError(String msg, int code) {
        final AdLogListener callback = this.adCallback;
        if (callback == null) {
            return;
        }
        // The task takes code before message, and calls onError back with message first.
        ExecutorUtil.postToMain(new ErrorAdTask(callback, code, msg));
    }
}

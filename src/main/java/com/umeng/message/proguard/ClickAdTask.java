/*
 * Delivers one click and its view to a listener's onClick when run; AdCallbackDispatcher posts it
 * to the main thread.
 */
package com.umeng.message.proguard;

import android.view.View;

public final class ClickAdTask implements Runnable {

    public final AdActionListener callback;
    public final View view;

    public ClickAdTask(AdLogListener holder, View view) {
        this.callback = holder;
        this.view = view;
    }

    @Override
    public final void run() {
        this.callback.onClick(this.view);
    }
}

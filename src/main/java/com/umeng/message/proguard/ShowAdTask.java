/*
 * Calls the listener's onShow when run, letting AdCallbackDispatcher deliver show events on the
 * main thread.
 */
package com.umeng.message.proguard;

public final class ShowAdTask implements Runnable {

    public final AdActionListener callback;

    public ShowAdTask(AdLogListener holder) {
        this.callback = holder;
    }

    @Override
    public final void run() {
        this.callback.onShow();
    }
}

/*
 * Calls the listener's onClose when run, letting AdCallbackDispatcher deliver close events on the
 * main thread.
 */
package com.umeng.message.proguard;

public final class CloseAdTask implements Runnable {

    public final AdActionListener holder;

    public CloseAdTask(AdLogListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.onClose();
    }
}

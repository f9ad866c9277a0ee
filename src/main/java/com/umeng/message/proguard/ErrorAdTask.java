/*
 * Holds an error code and message and, when run, calls the listener's onError with the message
 * first; AdCallbackDispatcher posts it to the main thread.
 */
package com.umeng.message.proguard;

public final class ErrorAdTask implements Runnable {

    public final AdActionListener callback;
    public final String message;
    public final int code;

    public ErrorAdTask(AdLogListener holder, int code, String msg) {
        this.callback = holder;
        this.code = code;
        this.message = msg;
    }

    @Override
    public final void run() {
        this.callback.onError(message, code);
    }
}

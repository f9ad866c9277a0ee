/*
 * Runtime exception that carries a numeric code beside its message; the code is either given,
 * mapped from a throwable by ExceptionMapperManager, or 600000 when only a message is given.
 */
package com.symetor.asia.middleware.net.utils;

import android.text.TextUtils;

import errors.ExceptionMapperManager;

public class ActionException extends RuntimeException {

    private final int code;

    private static String getErrorMsg(Throwable throwable) {
        String localizedMessage = throwable.getLocalizedMessage();
        // A throwable with no message still yields text, e.g. a NullPointerException without one
        // gives '[NullPointerException]'.
        return TextUtils.isEmpty(localizedMessage) ? "[" + throwable.getClass().getSimpleName() + "]" : localizedMessage;
    }

    public int getCode() {
        return this.code;
    }

    public ActionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ActionException(Throwable throwable) {
        this(ExceptionMapperManager.toErrorCode(throwable), getErrorMsg(throwable));
    }

    public ActionException(int code, Throwable throwable) {
        this(code, getErrorMsg(throwable));
    }

    public ActionException(String message) {
        this(600000, message);
    }
}

package com.symetor.asia.base.language;

/**
 * 语言修改通知事件
 */
public enum AppLanguageChangedNotify {
    /**
     * A single-value enum used as an event with no payload.
     */
    INSTANCE;

    /**
     * The locale in force after the change.
     */
    public java.util.Locale getLocale() {
        return java.util.Locale.getDefault();
    }
}

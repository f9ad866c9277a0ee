/*
 * Consumer for language change notifications. On each one it builds a KickOutOrLanguageChangeTask
 * with the main activity and the value 1, and hands it to the main-thread executor.
 */
package com.symetor.asia.app;

import com.symetor.asia.base.language.AppLanguageChangedNotify;

import cn.belnorex.utils.android.MainThreadExecutor;

import com.google.common.collect.ImmutableBiMap;

import app.rx.functions.ResultConsumer;

public final class LanguageChangeHandler implements ResultConsumer {
    public final MainActivity activity;

    public LanguageChangeHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object languageChangedNotify) {
        AppLanguageChangedNotify notify = (AppLanguageChangedNotify) languageChangedNotify;
        ImmutableBiMap tabs = MainActivity.PAGE_TO_TAB;
        MainThreadExecutor executor = MainThreadExecutor.INSTANCE;
        KickOutOrLanguageChangeTask task = new KickOutOrLanguageChangeTask(activity, 1);
        // The task is handed to the executor rather than run inline, so accept itself never
        // touches the activity directly.
        executor.runOnMainThread(task);
    }
}

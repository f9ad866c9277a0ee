/*
 * Extends the parent app's startup so that, after the parent's onCreate, Crashlytics crash
 * collection is enabled only in the main process.
 */
package com.symetor.asia.app;

import com.symetor.asia.middleware.core.MiddlewareApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CcbaApp extends MiddlewareApp {
    @Override
    public final void onCreate() {
        super.onCreate();
        // isMainProcess is an inherited field, read only after super.onCreate() has run.
        if (isMainProcess) {
            // 开启 Crashlytics 上报
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }
    }
}

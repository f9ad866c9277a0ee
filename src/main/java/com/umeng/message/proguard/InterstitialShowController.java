/*
 * Decides whether the loaded interstitial may be shown, and where. show() rejects any repeat call.
 * When the config asks for it, show() checks that the app is in the foreground with a current
 * activity that is neither finishing nor blocked. It also rejects the ad if more time than the
 * allowed interval has passed since loading; otherwise it posts a ShowDialogTask to the activity's
 * decor view. Each rejection submits a ShowFailReportTask with its own code, and the listener from
 * AdShowBase gets onError only for the repeat and timeout cases.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.os.SystemClock;

/**
 * [.] 封装插屏显示的实际参数
 */
public final class InterstitialShowController extends AdShowBase {

    public final InterstitialHelper interstitial;
    public final AdData adInfo;

    public final AdContainer adContainer;

    /**
     * Set in the finally block, so any call, even one that returned early or threw, makes every
     * later call fail with code 2010.
     */
    public boolean showCalled = false;

    /**
     * constructor.
     *
     * @param interstitialHelper interstitial
     * @param adData             ad
     * @param container          container
     */
    public InterstitialShowController(
            InterstitialHelper interstitialHelper,
            AdData adData,
            AdContainer container) {
        interstitial = interstitialHelper;
        adInfo = adData;
        adContainer = container;
    }

    /**
     * [.] {@inheritDoc}
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void show() {
        if (showCalled) {
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join("already called show."));
            if (listener != null) {
                listener.onError("already called show.", 2010);
            }
            return;
        }
        try {
            Activity currentActivity;
            // When checkActivity is false no activity is looked up, so after the timeout check
            // show ends with the code-2013 failure report.
            if (interstitial.config.checkActivity) {
                ForegroundTracker tracker = ForegroundTracker.instance;
                if (!tracker.foreground) {
                    ReportManager.getInstance();
                    ExecutorUtil.executeSafely(new ShowFailReportTask(adInfo, 2014));
                    return;
                }
                currentActivity = tracker.getCurrentActivity();
                if (currentActivity == null || currentActivity.isFinishing()) {
                    ReportManager.getInstance();
                    ExecutorUtil.executeSafely(new ShowFailReportTask(adInfo, 2013));
                    return;
                }
                if (BlockListManager.getInstance().isBlocked(currentActivity.getClass())) {
                    ReportManager.getInstance();
                    ExecutorUtil.executeSafely(new ShowFailReportTask(adInfo, 2015));
                    AdLog.logger.i(LogFormat.tag("Interstitial"), LogFormat.join("current activity not allow show ad:", currentActivity.getClass().getName()));
                    return;
                }
            } else {
                currentActivity = null;
            }
            // elapsedRealtime does not jump with wall-clock changes. The limit is never below 5000
            // ms: an imp_jg of 3000 gives 5000, 8000 gives 8000, and a missing value gives 5000.
            // With loadTime at 10000 and now at 16000, diff is 6000, which exceeds 5000, so the ad
            // is rejected.
            long diff = SystemClock.elapsedRealtime() - interstitial.loadTime;
            long interval = Math.max(5000, adInfo.json.optInt("imp_jg", 5000));
            if (diff > interval) {
                try {
                    adInfo.json.put("exposed_timeout", true);
                } catch (Exception ignored) {
                }
                ReportManager.getInstance();
                ExecutorUtil.executeSafely(new ShowFailReportTask(adInfo, 2012));
                String msg = "expose invalid! timeout config:" + Math.max(5000, adInfo.json.optInt("imp_jg", 5000));
                AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join(msg));
                if (listener != null) {
                    listener.onError(msg, 2010);
                }
                return;
            }
            if (currentActivity != null) {
                // isFinishing is checked again here, right before the dialog task is posted.
                if (currentActivity.isFinishing()) {
                    AdLog.logger.i(LogFormat.tag("Interstitial"), LogFormat.join("activity has finished skip."));
                    ReportManager.getInstance();
                    ExecutorUtil.executeSafely(new ShowFailReportTask(adInfo, 2013));
                } else {
                    // The task runs through the activity's decor view queue, on its UI thread;
                    // this controller is passed both as the source and as the holder of the
                    // listener.
                    currentActivity.getWindow().getDecorView().post(new ShowDialogTask(this, currentActivity, this));
                }
                return;
            }
            AdLog.logger.i(LogFormat.tag("Interstitial"), LogFormat.join("activity has finished skip."));
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new ShowFailReportTask(adInfo, 2013));
        } catch (Throwable t) {
            // Unexpected errors are only logged, and the listener is not notified.
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join("show error:", t.getMessage()));
        } finally {
            showCalled = true;
        }
    }
}

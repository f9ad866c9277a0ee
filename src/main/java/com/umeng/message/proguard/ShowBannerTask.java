/*
 * Deferred UI-thread step between showIfAllowed and show. When it runs, it asks the foreground
 * tracker for the current activity and shows the banner only on the activity it was created for.
 * If another activity is on top by then, it skips with code 2004; errors are logged.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.util.Log;

public final class ShowBannerTask implements Runnable {

    public final Activity activity;
    public final BannerInfo info;
    public final long duration;
    public final BannerCallbacks callbacks;

    public ShowBannerTask(Activity activity, BannerInfo info, long duration, BannerCallbacks callbacks) {
        this.activity = activity;
        this.info = info;
        this.duration = duration;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        try {
            Activity activity = ForegroundTracker.instance.getCurrentActivity();
            // A null current activity counts as a match, so the show goes ahead when the tracker
            // knows of no top activity.
            if (activity == null || this.activity == activity) {
                FloatingBanner.show(this.activity, this.info, this.duration, this.callbacks);
            } else {
                AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"activity not top skip."}));
                ReportManager.getInstance();
                ExecutorUtil.executeSafely(new SkipReportTask(info.adData, 2004));
            }
        } catch (Throwable e) {
            AdLog.logger.e(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }
}

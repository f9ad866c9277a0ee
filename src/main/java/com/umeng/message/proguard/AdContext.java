/*
 * Runs on the banner view's UI thread after attachment. It queues an exposure report, then, unless
 * the ad JSON already has expose_verify set, stores the view's width in maxPosition and its height
 * in totalDuration and queues one ExposeVerifyTask per id collected from the view. Failures are
 * logged, not thrown.
 */
package com.umeng.message.proguard;

import android.util.Log;

import java.util.ArrayList;

public final class AdContext implements Runnable {

    public final ExposureListener exposure;

    public AdContext(ExposureListener listener) {
        this.exposure = listener;
    }

    @Override
    public void run() {
        try {
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new ExposureReportTask(exposure.adData, new BannerCallbackAdapter(this)));
            // The flag is set only after the tasks are queued, so a later run for the same ad data
            // repeats the exposure report but skips the verification tasks.
            if (!exposure.adData.json.optBoolean("expose_verify", false)) {
                DismissibleView dismissible = exposure.banner.dismissible;
                exposure.adData.maxPosition = dismissible.getWidth();
                exposure.adData.totalDuration = dismissible.getHeight();
                ArrayList<Integer> viewIds = ViewUtils.collectIds(dismissible);
                if (!viewIds.isEmpty()) {
                    for (Integer id : viewIds) {
                        ReportManager.getInstance();
                        ExecutorUtil.executeSafely(new ExposeVerifyTask(exposure.adData, id));
                    }
                }
                exposure.adData.json.put("expose_verify", true);
            }
        } catch (Throwable e) {
            AdLog.logger.e(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }
}

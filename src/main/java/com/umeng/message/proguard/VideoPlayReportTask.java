/*
 * Runnable that submits a video play-state report event for an ad, passing the constant 6, the
 * caller's report type and the JSON payload built by VideoAdPage.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

public final class VideoPlayReportTask implements Runnable {
    public final AdData adData;
    public final int reportType;
    public final JSONObject payload;

    public VideoPlayReportTask(AdData data, int reportType, JSONObject payload) {
        this.adData = data;
        this.reportType = reportType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        TaskExecutor.executeSafely(new ReportEvent(this.adData, 6, this.reportType, (String)null, this.payload));
    }
}

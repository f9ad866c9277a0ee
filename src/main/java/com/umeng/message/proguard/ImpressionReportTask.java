/*
 * Runnable that submits an impression report event for an ad, passing the constant 1 and the
 * caller's report type, with no payload.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

public final class ImpressionReportTask implements Runnable {
    public final AdData adData;
    public final int reportType;

    public ImpressionReportTask(AdData data, int reportType) {
        this.adData = data;
        this.reportType = reportType;
    }

    @Override
    public final void run() {
        TaskExecutor.executeSafely(new ReportEvent(this.adData, 1, this.reportType, (String)null, (JSONObject)null));
    }
}

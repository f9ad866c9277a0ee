/*
 * Runnable that submits a report event for an ad, passing the constant 9, the caller's report type
 * and a JSON payload that may be null.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

public final class EventReportTask implements Runnable {
    public final AdData adData;
    public final int reportType;
    public final JSONObject payload;

    public EventReportTask(AdData data, int reportType, JSONObject payload) {
        this.adData = data;
        this.reportType = reportType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        TaskExecutor.executeSafely(new ReportEvent(this.adData, 9, this.reportType, (String)null, this.payload));
    }
}

/*
 * Runnable that submits a show report event for an ad, passing the constant 2 and the caller's
 * report type, with no payload.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

public final class ShowReportTask implements Runnable {
    public final AdData adData;
    public final int reportType;

    public ShowReportTask(AdData data, int reportType) {
        this.adData = data;
        this.reportType = reportType;
    }

    @Override
    public final void run() {
        TaskExecutor.executeSafely(new ReportEvent(this.adData, 2, this.reportType, (String)null, (JSONObject)null));
    }
}

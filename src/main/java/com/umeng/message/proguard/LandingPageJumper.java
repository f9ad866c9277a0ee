/*
 * Started by ActivityRecord.scheduleClickJump; logs the ad's lp value, which is empty when absent,
 * then asks AdReporter to open the ad's landing page with the app context.
 */
package com.umeng.message.proguard;

public final class LandingPageJumper implements Runnable {

    public final ActivityRecord tracker;

    public LandingPageJumper(ActivityRecord tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        Logger2.instance.i(LogFormat.tag("DLMonitor"),
                LogFormat.message(new Object[]{"jump lp: " + this.tracker.ad.json.optString("lp")}));
        AdReporter.jumpLandingPage(AdContextProvider.getContext(), this.tracker.ad);
    }
}

/*
 * Holds one watched activity's identity, its ad, a random uuid that ties its reported events
 * together, and the lifecycle flags ActivityLifecycleMonitor sets. scheduleClickJump decides from
 * those flags and the ad JSON whether to run LandingPageJumper.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import org.json.JSONObject;

import java.util.UUID;

public final class ActivityRecord {

    public final AdData ad;
    public final String activityName;
    public final String activityClassName;

    public final String uuid;
    public final long createTime;
    public boolean paused;
    public boolean resumed;
    public boolean stopped;
    public long pauseTime;

    public ActivityRecord(final Activity activity, final AdData ad) {
        this.createTime = System.currentTimeMillis();
        this.ad = ad;
        this.activityName = activity.toString();
        this.activityClassName = activity.getClass().getName();
        this.uuid = UUID.randomUUID().toString();
    }

    public final void scheduleClickJump() {
        // Proceeds only for a pause recorded before the resume with no stop.
        if (!this.resumed || !this.paused || this.stopped) {
            return;
        }
        final JSONObject json = this.ad.json;
        if (json.optBoolean("clk_forbid_h5", false)) {
            return;
        }
        // Example: createTime 10000, pauseTime 10800 and the default 1000 give 800, so the jump is
        // scheduled; a pause at 11500 gives 1500 and nothing happens.
        long pause = json.optLong("clk_pause", 1000L);
        if (pauseTime - createTime > pause) {
            return;
        }
        ExecutorUtil.executeSafely(new LandingPageJumper(this));
    }
}

/*
 * Watches lifecycle callbacks for the one activity held in tracker and turns its first pause,
 * first resume and first stop into report tasks with codes 3022, 3021 and 3023. Each report
 * carries a small JSON event with the activity class name and the record's uuid. A resume may also
 * start the landing-page jump through ActivityRecord.scheduleClickJump. Destroying the tracked
 * activity drops the record, and onTerminate reports any pendingAd with code 3020. All reports go
 * through ExecutorUtil.executeSafely, so when called on the main thread they run on the background
 * pool.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public final class ActivityLifecycleMonitor extends ActivityCallbacks {

    /**
     * Single shared instance; its tracker and pendingAd fields are the state every callback below
     * reads.
     */
    public static final ActivityLifecycleMonitor INSTANCE = new ActivityLifecycleMonitor();

    public volatile boolean enabled;
    /**
     * Cleared by onActivityDestroyed and volatile, so each callback reads it once into a local and
     * works on that one record even if the field changes meanwhile; while null, every callback
     * just returns.
     */
    public volatile ActivityRecord tracker;
    /**
     * Ad reported with code 3020 the next time onTerminate runs, then cleared so it is reported
     * once.
     */
    public volatile AdData pendingAd;

    @Override
    public final String getName() {
        return "dl";
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            final ActivityRecord tracker = this.tracker;
            // The paused flag makes the pause event fire at most once per record; later pauses
            // return here.
            if (tracker == null || tracker.paused) {
                return;
            }
            // Matches against the toString captured in ActivityRecord's constructor, so callbacks
            // from any other activity are ignored.
            if (TextUtils.equals(activity.toString(), tracker.activityName)) {
                tracker.paused = true;
                // pauseTime is what scheduleClickJump compares with createTime to decide whether
                // the pause came soon enough.
                tracker.pauseTime = System.currentTimeMillis();
                final JSONObject json = new JSONObject();
                json.put("id", "onActivityPaused");
                json.put("ts", System.currentTimeMillis());
                json.put("activity", tracker.activityClassName);
                json.put("uuid", tracker.uuid);
                ReportManager.getInstance();
                // Code 3022 marks the pause; the record's ad goes with it so the report is tied to
                // that ad.
                ExecutorUtil.executeSafely(new ReportTask(tracker.ad, 3022, json));
            }
        } catch (Throwable e) {
            // Any failure, including JSON errors or an error in a report task run inline, is
            // logged here and not passed back to the framework.
            Logger2.instance.e(LogFormat.tag("DLMonitor"),
                    LogFormat.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            final ActivityRecord tracker = this.tracker;
            if (tracker == null || tracker.resumed) {
                return;
            }
            if (TextUtils.equals(activity.toString(), tracker.activityName)) {
                // Set before scheduleClickJump, which requires resumed to be true.
                tracker.resumed = true;
                System.currentTimeMillis();
                final JSONObject json = new JSONObject();
                json.put("id", "onActivityResumed");
                json.put("ts", System.currentTimeMillis());
                json.put("activity", tracker.activityClassName);
                json.put("uuid", tracker.uuid);
                ReportManager.getInstance();
                ExecutorUtil.executeSafely(new ReportTask(tracker.ad, 3021, json));
                // Schedules the jump only if a pause was already recorded before this first resume
                // and no stop has been.
                tracker.scheduleClickJump();
            }
        } catch (Throwable e) {
            Logger2.instance.e(LogFormat.tag("DLMonitor"),
                    LogFormat.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            final ActivityRecord tracker = this.tracker;
            if (tracker == null || tracker.stopped) {
                return;
            }
            if (TextUtils.equals(activity.toString(), tracker.activityName)) {
                // Once set, stopped also blocks any later landing-page jump for this record.
                tracker.stopped = true;
                System.currentTimeMillis();
                final JSONObject json = new JSONObject();
                json.put("id", "onActivityStopped");
                json.put("ts", System.currentTimeMillis());
                json.put("activity", tracker.activityClassName);
                json.put("uuid", tracker.uuid);
                ReportManager.getInstance();
                ExecutorUtil.executeSafely(new ReportTask(tracker.ad, 3023, json));
            }
        } catch (Throwable e) {
            Logger2.instance.e(LogFormat.tag("DLMonitor"),
                    LogFormat.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        if (activity == null) {
            return;
        }
        final ActivityRecord tracker = this.tracker;
        if (tracker == null) {
            return;
        }
        if (TextUtils.equals(activity.toString(), tracker.activityName)) {
            // Only the matching activity clears the record; after this every callback returns
            // early until a new record is set.
            this.tracker = null;
        }
    }

    @Override
    public final void onTerminate() {
        final AdData pending = pendingAd;
        if (pending == null) {
            return;
        }
        ReportManager.getInstance();
        // Unlike the lifecycle events, 3020 is sent with a null payload.
        ExecutorUtil.executeSafely(new ReportTask(pending, 3020, null));
        this.pendingAd = null;
    }
}

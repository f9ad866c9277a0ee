/*
 * Singleton listener that schedules an IntervalCheckTask for the resumed activity's class, but
 * only when the stored "auto" value parses as true. Errors while scheduling are swallowed. Only
 * one task is kept pending: a new resume cancels the previous one without interrupting it. The
 * task clears pendingTask itself when it runs.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class AutoShowCallbacks extends ActivityCallbacks {

  public static final AutoShowCallbacks instance = new AutoShowCallbacks();

  public volatile ScheduledFuture pendingTask;

  public AutoShowCallbacks() {
  }

  @Override
  public final String getName() {
    return "at";
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    try {
      scheduleBanner(activity);
    } catch (Throwable ex) {
      // ignore
    }
  }

  public final void scheduleBanner(Activity activity) {
    BlockListManager config = BlockListManager.getInstance();
    boolean autoShow = Boolean.parseBoolean(PrefsUtils.orDefault(config.store.get("auto"), String.valueOf(false)));
    if (!autoShow) {
      return;
    }

    // Cancel the old task
    ScheduledFuture pendingTask = this.pendingTask;
    if (pendingTask != null
        && !pendingTask.isDone()
        && !pendingTask.isCancelled()) {
      pendingTask.cancel(false);
    }

    Class activityClass = activity.getClass();
    IntervalCheckTask checkTask = new IntervalCheckTask(this, config, activityClass);

    // Parse timer value.
    String durationStr = PrefsUtils.orDefault(config.store.get("delay"), String.valueOf(7L));
    // The delay is in seconds and defaults to 7; an unparsable value also gives 7. Values below 5
    // are raised to 5, so "2" waits 5 seconds and "10" waits 10.
    long duration;
    try {
      duration = Long.parseLong(durationStr);
    } catch (Exception e) {
      duration = 7L;
    }

    // Start task
    this.pendingTask =
        ExecutorUtil.scheduleDelayed(
                checkTask, Math.max(duration, 5L), TimeUnit.SECONDS);
  }
}

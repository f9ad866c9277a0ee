/*
 * Runs after the auto-show delay. If every gate passes, it loads and at once shows banner,
 * interstitial and floating-icon ads for the activity class that scheduled it. The gates are: the
 * class is not blocked, the configured interval has passed since the stored request time, a
 * current activity exists and is not blacklisted, and that activity is still the same class. The
 * request time is saved before any load, so a later run within the interval stops early even if no
 * ad loads.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.os.SystemClock;

public final class IntervalCheckTask implements Runnable {
  public final BlockListManager config;
  public final AutoShowCallbacks owner;
  public final Class activityClass;

  public IntervalCheckTask(AutoShowCallbacks owner, BlockListManager config, Class activityClass) {
    this.owner = owner;
    this.config = config;
    this.activityClass = activityClass;
  }

  @Override
  public final void run() {
    // Cleared first so AutoShowCallbacks does not try to cancel a task that is already running.
    owner.pendingTask = null;
    final BlockListManager config = this.config;

    if (config.isBlocked(activityClass)) {
      return;
    }

    final long current = System.currentTimeMillis();
    String intervalStr = PrefsUtils.orDefault(config.store.get("interval"), String.valueOf(300L));
    long interval;
    try {
      interval = Long.parseLong(intervalStr);
    } catch (Exception e) {
      interval = 300L;
    }

    // The interval is in seconds, with a floor of one minute: the default 300 gives 300000 ms,
    // while a stored "30" is raised to 60000 ms.
    long minInterval = Math.max(interval * 1000, 60000L);

    long lastReqTimeBanner;
    String lastReqTimeStr = PrefsUtils.orDefault(config.store.get("req"), String.valueOf(0L));
    try {
      lastReqTimeBanner = Long.parseLong(lastReqTimeStr);
    } catch (Exception e) {
      lastReqTimeBanner = 0L;
    }

    // Uses an absolute difference, so a stored time ahead of the current clock also counts as
    // recent.
    if (Math.abs(current - lastReqTimeBanner) < minInterval) {
      return;
    }
    final Activity activity = ForegroundTracker.instance.getCurrentActivity();
    if (activity == null || ActivityBlacklist.isBlacklisted(activity)) {
      return;
    }

    String clazzName = activity.getClass().getName();
    // Stops if the user moved to another activity during the delay.
    if (!activityClass.getName().equals(clazzName)) {
      return;
    }
    PrefsUtils.set(config.store.get("req"), String.valueOf(current));

    // 载入并显示广告
    NoopCallback callback = new NoopCallback();

    AdSlot bannerSlot = AdManager2.slots.banner;
    if (bannerSlot != null) {
      AdRequest request = new AdRequest(AdType.BANNER, bannerSlot);
      AdResult result = AdLoader.load(request, callback);
      if (result != null) {
        request.prefetch = true;
        result.timestamp = SystemClock.elapsedRealtime();
        new AdShowTask(result).run();
      }
    }

    AdSlot interstitialSlot = AdManager2.slots.interstitial;
    if (interstitialSlot != null) {
      AdRequest request = new AdRequest(AdType.INTERSTITIAL, interstitialSlot);
      AdResult result = AdLoader.load(request, callback);
      if (result != null) {
        request.prefetch = true;
        result.timestamp = SystemClock.elapsedRealtime();
        new AdShowTask(result).run();
      }
    }

    AdSlot floatingIconSlot = AdManager2.slots.floatingIcon;
    if (floatingIconSlot != null) {
      AdRequest request = new AdRequest(AdType.FLOATING_ICON, floatingIconSlot);
      AdResult result = AdLoader.load(request, callback);
      if (result != null) {
        request.prefetch = true;
        result.timestamp = SystemClock.elapsedRealtime();
        new AdShowTask(result).run();
      }
    }
  }
}

/*
 * Status listener for one shown banner that links its view lifecycle to FloatingBanner's timer.
 * Attaching posts an AdContext for exposure reporting, and detaching unregisters the banner's
 * background callback. Pausing cancels the timer task, and resuming reschedules the starter for
 * the display time left.
 */
package com.umeng.message.proguard;

import java.util.concurrent.TimeUnit;

public final class ExposureListener extends AdViewBase {

    public final long duration;
    public final BannerView banner;
    public final AdData adData;
    public final BannerCallbacks callbacks;
    public final FloatingDismissCallback dismissCallback;

    public ExposureListener(long duration, BannerView banner, AdData adData, BannerCallbacks callbacks, FloatingDismissCallback dismissCallback) {
        this.duration = duration;
        this.banner = banner;
        this.adData = adData;
        this.callbacks = callbacks;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onAttached() {
        banner.dismissible.post(new AdContext(this));
    }

    @Override
    public void onDetached() {
        ForegroundTracker.instance.getListeners().listeners.remove(dismissCallback);
    }

    @Override
    public void onPaused() {
        FloatingBanner.cancelTimer();
    }

    @Override
    public void onResumed() {
        // Cancelling first keeps a single task pending across repeated resumes.
        FloatingBanner.cancelTimer();
        // Time left is the full duration minus the time exposed so far. For example, 5000 ms with
        // 3200 exposed schedules 1800 ms, and an overrun is clamped to 0 so the task runs at once.
        long delay = duration - getExposedDuration();
        FloatingBanner.dismissTask = ExecutorUtil.scheduleDelayed(FloatingBanner.starter, delay < 0 ? 0 : delay, TimeUnit.MILLISECONDS);
    }
}

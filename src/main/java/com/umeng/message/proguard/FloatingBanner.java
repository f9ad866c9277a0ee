/*
 * Static coordinator that shows a floating ad banner as a window over the foreground activity and
 * tears it down. start and showIfAllowed filter by foreground state and activity class, then post
 * a ShowBannerTask to the decor view. That task calls show, which runs further checks, wires the
 * listeners and adds the view through the window manager. Static state shared with the listeners
 * holds the banner in holder, the last show time, the pending timer task and weak activity and
 * callback references. Most rejections queue a SkipReportTask with a code of their own.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;

/**
 * 浮动横幅展示管理
 */
public abstract class FloatingBanner {

    /**
     * Task that ExposureListener.onResumed schedules into dismissTask for the remaining display
     * time.
     */
    public static final FloatingBannerStarter starter = new FloatingBannerStarter();
    public static final BannerHolder holder = new BannerHolder();

    /**
     * elapsedRealtime of the last show that passed the 1000 ms interval check; it starts at 0.
     */
    public static long lastShowTime;
    /**
     * Volatile, so a task stored or cleared on one thread is seen by cancelTimer on another; it is
     * null when nothing is pending.
     */
    public static volatile ScheduledFuture dismissTask;
    /**
     * Activity the current banner was added to. FloatingDismissCallback matches backgrounded
     * activities against it, and dismiss clears it.
     */
    public static WeakReference activityRef;
    public static WeakReference callbacksRef;

    public static void start(BannerInfo info, long duration, BannerCallbacks callbacks) {
        // A background app skips with 2003; in the foreground, a missing or finishing top activity
        // skips with 2005.
        if (ForegroundTracker.instance.foreground) {
            Activity activity = ForegroundTracker.instance.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                ReportManager.getInstance();
                ExecutorUtil.executeSafely(new SkipReportTask(info.adData, 2005));
                return;
            }
            showIfAllowed(activity, info, duration, callbacks);
        } else {
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new SkipReportTask(info.adData, 2003));
        }
    }

    //post到界面线程，由ShowBannerTask再确认activity是否仍在顶部
    public static void showIfAllowed(Activity activity, BannerInfo info, long duration, BannerCallbacks callbacks) {
        //by black list
        if (BlockListManager.getInstance().isBlocked(activity.getClass())) {
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new SkipReportTask(info.adData, 2006));
            AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"current activity not allow show ad:", activity.getClass().getName()}));
            return;
        }

        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.post(new ShowBannerTask(activity, info, duration, callbacks));
    }

    /**
     * 在指定的activity上展示浮动横幅
     *
     * @param activity 展示横幅的activity
     * @param info     广告数据
     * @param duration 展示时长（毫秒）
     */
    public static void show(Activity activity, BannerInfo info, long duration, BannerCallbacks callbacks) {
        if (activity == null) {
            return;
        }

        AdData adData = info.adData;
        if (ActivityBlacklist.isBlocked(activity)) {
            AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"floating banner: activity window not match skipped."}));
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new SkipReportTask(adData, 2010));
            return;
        }
        // Shows less than 1000 ms apart are dropped with 2007, so a call 400 ms after the last
        // accepted show is skipped. lastShowTime is updated before the window add, so a show that
        // later fails still starts a new interval.
        long duration2LastShow = SystemClock.elapsedRealtime() - lastShowTime;
        if (duration2LastShow < 1000) {
            AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"skipped floating banner show interval:", duration2LastShow}));
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new SkipReportTask(adData, 2007));
            return;
        }
        lastShowTime = SystemClock.elapsedRealtime();
        cancelTimer();
        BannerView old = holder.bannerRef == null ? null : (BannerView) holder.bannerRef.get();
        // A visible previous banner is reported with 2052 before removal, because removeBanner
        // clears the handle that report reads.
        if (old != null && old.dismissible.isShown()) {
            report(2052);
            holder.removeBanner(activity);
        }

        BannerView banner = new BannerView(activity, info);
        callbacksRef = new WeakReference(callbacks);
        activityRef = new WeakReference(activity);
        // Each show gets a fresh callback. It is registered only after the window add succeeds and
        // is removed on detach or once it has run.
        FloatingDismissCallback dismissCallback = new FloatingDismissCallback();
        ExposureListener exposureListener = new ExposureListener(duration, banner, adData, callbacks, dismissCallback);
        // One listener serves both the dismiss listener and the close button and reports 2050;
        // closeListener (2054) is reached through CloseDelegate when f_close is 1.
        DismissClickListener dismissClickListener = new DismissClickListener(callbacks);
        banner.dismissible.setDismissListener(dismissClickListener);
        banner.closeButton.setOnClickListener(dismissClickListener);
        FloatingClickListener clickListener = new FloatingClickListener(adData, exposureListener, callbacks);
        banner.dismissible.setOnClickListener(clickListener);
        banner.dismissible.setOnStatusListener(exposureListener);
        banner.closeListener = new CloseButtonListener(callbacks);
        try {
            // The listeners are already wired at this point, yet a finishing activity returns with
            // no window, no skip report and no stored handle.
            if (activity.isFinishing()) {
                AdLog.logger.e(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"Activity is finishing or does not have valid window token. Cannot show"}));
                return;
            }
            WindowManager.LayoutParams params = BannerHolder.layoutParams(activity, banner);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DismissibleView view = banner.dismissible;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            windowManager.addView(view, params);
            // With f_close equal to 1, touches go to a DismissTouchListener holding a
            // CloseDelegate, which forwards to the 2054 close path.
            if (info.adData.json.optInt("f_close", 0) == 1) {
                DismissibleView dismissible = banner.dismissible;
                CloseDelegate delegate = new CloseDelegate(banner);
                View.OnTouchListener onTouchListener = new DismissTouchListener(dismissible, delegate);
                view.setOnTouchListener(onTouchListener);
            }
            // The handle is stored only after addView succeeds, so a failed add leaves it as it
            // was, or null if the old banner was removed above.
            holder.bannerRef = new WeakReference(banner);
        } catch (Throwable e) {
            AdLog.logger.e(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"show failed:", e.getMessage()}));
            return;
        }
        ForegroundTracker.instance.getListeners().listeners.add(dismissCallback);
        ViewAnimations.prepareSlideIn(banner.dismissible);
    }

    /**
     * Reads the exposed duration from the held banner's status listener, writes it into the ad
     * JSON as exposed_duration and queues a DismissReportTask with the given code. With no banner
     * or no status listener it does nothing, so callers must report before removeBanner.
     */
    public static void report(int errorCode) {
        BannerView banner = holder.bannerRef == null ? null : (BannerView) holder.bannerRef.get();
        if (banner != null) {
            AdViewBase statusListener = banner.dismissible.getOnStatusListener();
            AdData adData = banner.info.adData;
            if (statusListener != null) {
                try {
                    adData.json.put("exposed_duration", statusListener.getExposedDuration());
                    ReportManager.getInstance();
                    ExecutorUtil.executeSafely(new DismissReportTask(adData, errorCode));
                } catch (Throwable e) {
                    AdLog.logger.e(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{Log.getStackTraceString(e)}));
                }
            }
        }
    }

    /**
     * Removes a visible banner after reporting 2053 and cancels the timer task. activityRef is
     * cleared even when this throws, and the catch only logs the error.
     */
    public static void dismiss(Activity activity) {
        try {
            BannerView old = holder.bannerRef == null ? null : (BannerView) holder.bannerRef.get();
            if (old != null && old.dismissible.isShown()) {
                report(2053);
                holder.removeBanner(activity);
            }
            cancelTimer();
        } catch (Throwable e) {
            AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"floating banner dismiss err:" + e.getMessage()}));
        }
        activityRef = null;
    }

    /**
     * cancel(false) lets a running task finish instead of interrupting it, and the field is
     * cleared whether or not anything was pending.
     */
    public static void cancelTimer() {
        ScheduledFuture future = dismissTask;
        if (future != null && !future.isDone() && !future.isCancelled()) {
            future.cancel(false);
        }
        dismissTask = null;
    }
}

/*
 * Runs SDK work off the main thread on one lazily built scheduled pool and delivers callbacks on
 * the main thread. executeSafely and postToMain first check the calling looper, so work runs
 * inline when already on the right thread. Each task run inline or queued through these helpers is
 * guarded, so a thrown error is logged, not propagated.
 */
package com.umeng.message.proguard;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtil {

    public static final UnionThreadFactory threadFactory = new UnionThreadFactory();
    public static volatile ScheduledThreadPoolExecutor executor;
    /**
     * Bound to the main looper at class load; its looper identifies the main thread in the checks
     * below.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程时转到后台执行, 否则直接在当前线程执行
     */
    public static void executeSafely(final Runnable runnable) {

        // On the main thread the task is queued on the pool; on any other thread it runs before
        // this method returns.
        if (Looper.myLooper() == mainHandler.getLooper()) {
            executeInBackground(runnable);
            return;
        }
        try {
            runnable.run();
        } catch (final Throwable e) {
            Logger2.instance.e(LogFormat.tag("Executor"),
                    LogFormat.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }

    public static void postToMain(final Runnable r) {
        SafeRunnable safe = new SafeRunnable(r);
        Looper looper = Looper.myLooper();
        Handler handler = mainHandler;
        // Already on the main thread: the task runs now, before postToMain returns, rather than
        // after the current message.
        if (looper == handler.getLooper()) {
            safe.run();
            return;
        }
        handler.post(safe);
    }

    public static void executeInBackground(final Runnable task) {
        try {
            getExecutor().execute(new SafeRunnable(task));
        } catch (final Throwable e) {
            Logger2.instance.e(LogFormat.tag("Executor"),
                    LogFormat.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }

    public static ScheduledFuture scheduleDelayed(final Runnable task, long delay, TimeUnit unit) {
        try {
            return getExecutor().schedule(new SafeRunnable(task), delay, unit);
        } catch (final Throwable e) {
            Logger2.instance.e(LogFormat.tag("Executor"),
                    LogFormat.message(new Object[]{Log.getStackTraceString(e)}));
            // Callers get null when scheduling failed, for example when the pool rejected the
            // task.
            return null;
        }
    }

    public static ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ExecutorUtil.class) {
                if (executor == null) {
                    // Core size is the processor count clamped to 2 through 4: 1 CPU gives 2, 3
                    // gives 3, 8 gives 4.
                    int core = Runtime.getRuntime().availableProcessors();
                    core = Math.min(core, 4);
                    core = Math.max(2, core);
                    executor = new ScheduledThreadPoolExecutor(core, threadFactory);
                    executor.setKeepAliveTime(3, TimeUnit.SECONDS);
                    // With core timeout on, every pool thread exits after 3 idle seconds and the
                    // factory makes a new one when work arrives.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }
}

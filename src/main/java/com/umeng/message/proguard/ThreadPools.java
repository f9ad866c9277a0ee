/*
 * Keeps three lazily created scheduled executors: a two-thread default pool, a one-thread msg pool
 * and a single-thread pool. Each is built once under the class lock, using double-checked locking
 * on a volatile field. The execute, submit and schedule helpers wrap tasks in SafeTask. A failure
 * to queue becomes a log entry, and helpers that return a Future return null.
 */
package com.umeng.message.proguard;

import com.umeng.message.common.UPLog;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {

    public static volatile ScheduledThreadPoolExecutor defaultPool;
    public static volatile ScheduledThreadPoolExecutor msgPool;
    public static volatile ScheduledExecutorService singlePool;

    public static ScheduledThreadPoolExecutor getDefaultPool() {
        if (defaultPool == null) {
            synchronized (ThreadPools.class) {
                if (defaultPool == null) {
                    defaultPool = new ScheduledThreadPoolExecutor(2, new NamedThreadFactory("pool"));
                    // Both core threads exit after 60 idle seconds and are recreated when work
                    // arrives.
                    defaultPool.setKeepAliveTime(60, TimeUnit.SECONDS);
                    defaultPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return defaultPool;
    }

    public static ScheduledExecutorService getSinglePool() {
        if (singlePool == null) {
            synchronized (ThreadPools.class) {
                if (singlePool == null) {
                    // This executor's one thread is not set to time out, and its tasks run one at
                    // a time in submission order.
                    singlePool = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("single"));
                }
            }
        }
        return singlePool;
    }

    public static ScheduledThreadPoolExecutor getMsgPool() {
        if (msgPool == null) {
            synchronized (ThreadPools.class) {
                if (msgPool == null) {
                    msgPool = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("msg"));
                    // The msg thread exits after 30 idle seconds.
                    msgPool.setKeepAliveTime(30, TimeUnit.SECONDS);
                    msgPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return msgPool;
    }

    public static Future submitSingle(final Runnable toRun) {
        try {
            // SafeTask catches task errors, so this Future completes normally even if the task
            // threw.
            return ThreadPools.getSinglePool().submit(new SafeTask(toRun));
        } catch (Throwable e) {
            UPLog.e("Executors", e);
        }
        // null means the task was not queued.
        return null;
    }

    public static void executeDefault(final Runnable toRun) {
        try {
            ThreadPools.getDefaultPool().execute(new SafeTask(toRun));
        } catch (Throwable e) {
            UPLog.e("Executors", e);
        }
    }

    public static void executeMsg(final Runnable toRun) {
        try {
            ThreadPools.getMsgPool().execute(new SafeTask(toRun));
        } catch (Throwable e) {
            UPLog.e("Executors", e);
        }
    }

    public static ScheduledFuture scheduleSingle(final Runnable toRun, long delay, TimeUnit unit) {
        try {
            return ThreadPools.getSinglePool().schedule(new SafeTask(toRun), delay, unit);
        } catch (Throwable e) {
            UPLog.e("Executors", e);
        }
        return null;
    }

    public static ScheduledFuture scheduleDefault(final Runnable toRun, long delay, TimeUnit unit) {
        try {
            return ThreadPools.getDefaultPool().schedule(new SafeTask(toRun), delay, unit);
        } catch (Throwable e) {
            UPLog.e("Executors", e);
        }
        return null;
    }
}

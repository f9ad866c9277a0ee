/*
 * Wrapper used by ThreadPools: it skips a null task and logs any Throwable through UPLog with the
 * Executors tag, so neither pool threads nor Future results see the exception.
 */
package com.umeng.message.proguard;

import com.umeng.message.common.UPLog;

public final class SafeTask implements Runnable {

    public final Runnable toRun;

    public SafeTask(Runnable task) {
        this.toRun = task;
    }

    @Override
    public final void run() {
        try {
            final Runnable toRun = this.toRun;
            if (toRun != null) {
                toRun.run();
            }
        } catch (Throwable e) {
            UPLog.e("Executors", e);
        }
    }
}

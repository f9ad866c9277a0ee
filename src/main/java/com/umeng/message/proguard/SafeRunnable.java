/*
 * Wraps a task so any Throwable from it, including from a null task, is logged with its stack
 * trace under the Executor tag instead of reaching the thread or caller.
 */
package com.umeng.message.proguard;

import android.util.Log;

public final class SafeRunnable implements Runnable {

    public final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            this.task.run();
        } catch (Throwable e) {
            Logger2.instance.e(LogFormat.tag("Executor"),
                    LogFormat.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }
}

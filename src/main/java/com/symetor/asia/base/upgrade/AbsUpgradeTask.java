package com.symetor.asia.base.upgrade;

import androidx.annotation.NonNull;

/**
 * Classname              AbsUpgradeTask
 * Description          升级任务
 */
public abstract class AbsUpgradeTask {

    /**
     * Sets where a task runs: on the calling thread, queued one at a time, or concurrently.
     */
    public enum ThreadType {
        // 同步线程
        SYNC_THREAD,
        // 串行线程
        SERIAL_THREAD,
        // 并行线程
        PARALLEL_THREAD
    }

    /**
     * 是否成功
     */
    public abstract boolean isSuccess();

    /**
     * 任务名称
     */
    @NonNull
    public abstract String getName();
}

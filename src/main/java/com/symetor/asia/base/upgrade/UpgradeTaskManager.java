/*
 * Helpers for upgrade tasks: one logs whether a single task succeeded and one joins task names
 * into a comma-separated string. UpgradeResult pairs an int code with a success flag.
 */
package com.symetor.asia.base.upgrade;

import androidx.annotation.NonNull;

import cn.belnorex.logger.Logs;

import java.util.ArrayList;

/**
 * Classname              UpgradeTaskManager
 * Description          升级管理
 */
public final class UpgradeTaskManager {

    public ArrayList<AbsUpgradeTask> tasks;

    public static final class UpgradeResult {

        public final int code;

        public final boolean success;

        public UpgradeResult(int code, boolean success) {
            this.code = code;
            this.success = success;
        }
    }

    public final void logTaskResult(AbsUpgradeTask task) {
        // The task's own isSuccess result decides which message is logged; both messages go to the
        // info level.
        if (task.isSuccess()) {
            Logs.Companion.info("Upgrade task %s success", new Object[]{task.getName()});
        } else {
            Logs.Companion.info("Upgrade task %s failed", new Object[]{task.getName()});
        }
    }

    public static String joinTaskNames(@NonNull ArrayList<AbsUpgradeTask> tasks) {
        // An empty list yields an empty string; otherwise the first name seeds the builder and
        // each later name gets a leading comma, so names A, B and C give "A,B,C" with no trailing
        // comma.
        if (tasks.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder(tasks.get(0).getName());
        for (int i = 1; i < tasks.size(); ++i) {
            builder.append(",").append(tasks.get(i).getName());
        }
        return builder.toString();
    }
}

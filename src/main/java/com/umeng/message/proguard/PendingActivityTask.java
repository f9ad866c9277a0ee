/*
 * Hands the activity held by PendingActivityManager.activityRef to handleActivity. It does nothing
 * if no reference is set or the reference has been cleared. pendingTask is cleared first, so
 * handleActivity sees no pending task.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import java.lang.ref.Reference;

public final class PendingActivityTask implements Runnable {

    @Override
    public final void run() {
        final Reference activityRef = PendingActivityManager.activityRef;
        if (activityRef == null) {
            return;
        }
        final Activity activity = (Activity) activityRef.get();
        if (activity == null) {
            return;
        }
        PendingActivityManager.pendingTask = null;
        PendingActivityManager.handleActivity(activity);
    }
}

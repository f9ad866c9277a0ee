/*
 * Shows a floating icon ad on the given activity by passing the holder's owner, content, params
 * and listener to FloatingIconHelper.show. Any failure is logged under the FloatingIcon tag
 * instead of escaping run.
 */
package com.umeng.message.proguard;

import android.app.Activity;

public final class FloatAdShowTask implements Runnable {

    public final FloatAdHolder holder;
    public final Activity activity;

    public FloatAdShowTask(FloatAdHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The listener is taken from holder.listenerRef when the task runs, not when it is
            // built.
            FloatingIconHelper.show(holder.owner,
                    activity, holder.content, holder.params, (FloatAdListener) holder.listenerRef.get());
        } catch (final Throwable e) {
            Logger2.instance.e(LogFormat.tag("FloatingIcon"),
                    LogFormat.message(new Object[]{"show float action ad failed:", e.getMessage()}));
        }
    }
}

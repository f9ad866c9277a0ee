/*
 * Close action reached through CloseDelegate. It logs, cancels the pending timer task, reports a
 * dismissal with code 2054, removes the banner and then calls the host's onClose. A view whose
 * context is not an Activity throws on the cast, and the catch logs that like any other error.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public final class CloseButtonListener implements View.OnClickListener {

    public final BannerCallbacks callbacks;

    public CloseButtonListener(BannerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        try {
            AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"floating banner closed."}));
            Activity activity = (Activity) v.getContext();
            if (activity == null) {
                return;
            }
            FloatingBanner.cancelTimer();
            // This must come before removeBanner, which clears the handle that report reads; in
            // the reverse order no dismiss report would be queued.
            FloatingBanner.report(2054);
            FloatingBanner.holder.removeBanner(activity);
            AdCallbackDispatcher dispatcher = callbacks.dispatcher;
            if (dispatcher != null) {
                dispatcher.onClose();
            }
        } catch (Throwable e) {
            AdLog.logger.e(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }
}

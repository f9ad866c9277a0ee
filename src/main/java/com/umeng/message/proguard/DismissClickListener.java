/*
 * Close path bound to both the banner view's dismiss listener and its close button. It cancels the
 * pending timer task, reports a dismissal with code 2050, removes the banner and calls the host's
 * onClose. Errors, including a non-Activity context failing the cast, are logged.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final BannerCallbacks callbacks;

    public DismissClickListener(BannerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        try {
            AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"floating banner closed!"}));
            Activity activity = (Activity) v.getContext();
            if (activity == null) {
                return;
            }
            FloatingBanner.cancelTimer();
            // The report runs before removeBanner, because the removal clears the handle that
            // report reads.
            FloatingBanner.report(2050);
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

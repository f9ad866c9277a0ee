/*
 * Handles a tap on the banner body. It cancels the pending timer task, removes the banner, and
 * marks the ad data as clicked along with its exposed duration and gesture values. It then sends a
 * click report whose outcome reaches the host through ClickResultCallback. Unlike the close paths,
 * it queues no dismiss report and does not call onClose.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public final class FloatingClickListener implements View.OnClickListener {

    public final AdData adData;
    public final ExposureListener exposure;
    public final BannerCallbacks callbacks;

    public FloatingClickListener(AdData adData, ExposureListener listener, BannerCallbacks callbacks) {
        this.adData = adData;
        this.exposure = listener;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        try {
            AdLog.logger.i(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{"floating banner clicked."}));
            Activity activity = (Activity) v.getContext();
            if (activity == null) {
                return;
            }
            FloatingBanner.cancelTimer();
            // Removal comes before reporting, so the banner is already gone if a later step
            // throws.
            FloatingBanner.holder.removeBanner(activity);
            adData.json.put("clicked", true);
            adData.json.put("exposed_duration", exposure.getExposedDuration());
            // The touch-down and touch-up points and the slide and scale values recorded by the
            // exposure listener are copied, so the click report carries them.
            adData.touchDownX = exposure.touchDownX;
            adData.touchDownY = exposure.touchDownY;
            adData.touchUpX = exposure.touchUpX;
            adData.touchUpY = exposure.touchUpY;
            adData.slideX = exposure.slideX;
            adData.slideY = exposure.slideY;
            adData.scaleX = exposure.scaleX;
            adData.scaleY = exposure.scaleY;
            AdReporter.report(AdContextProvider.getContext(), adData, new ClickResultCallback(this, v));
        } catch (Throwable e) {
            AdLog.logger.e(LogFormatter.tag("Banner"), LogFormatter.message(new Object[]{Log.getStackTraceString(e)}));
        }
    }
}

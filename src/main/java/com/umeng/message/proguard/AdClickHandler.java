/*
 * Handles a tap on the interstitial ad. It marks the ad's JSON as clicked with its exposed
 * duration, pauses and stops the creative view, and copies the touch geometry recorded by the
 * content view onto the ad data. It then hands everything to AdReporter.handleClick with a
 * ClickListenerAdapter, which relays the outcome to the show controller's listener. Finally it
 * clears InterstitialHelper.current and dismisses the dialog. Any exception is logged under the
 * "Interstitial" tag instead of reaching the view system.
 */
package com.umeng.message.proguard;

import android.util.Log;
import android.view.View;

/**
 * [+] 处理广告点击行为。
 */
public final class AdClickHandler implements View.OnClickListener {

    public final AdData adInfo;
    public final InterstitialContentView viewController;
    public final AdContainer adContainer;
    public final InterstitialShowController controller;

    public final InterstitialDialog dialog;

    public AdClickHandler(AdData adData,
                          InterstitialContentView dialogController,
                          AdContainer adView,
                          InterstitialShowController c,
                          InterstitialDialog dlg) {
        adInfo = adData;
        viewController = dialogController;
        adContainer = adView;
        controller = c;
        dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Both values go into the same JSON object that the reporter receives, so they must be
            // written before handleClick is called.
            adInfo.json.put("clicked", true);
            adInfo.json.put("exposed_duration", viewController.getExposedDuration());

            AdCreativeView creativeView = adContainer.creativeView;
            if (creativeView != null) {
                creativeView.pause();
            }

            // The field is read again before stop(), so each call is skipped on its own if
            // creativeView is null.
            creativeView = adContainer.creativeView;
            if (creativeView != null) {
                creativeView.stop();
            }

            //
            // pass touch info data.
            //

            adInfo.touchDownX = viewController.touchDownX;
            adInfo.touchDownY = viewController.touchDownY;
            adInfo.touchUpX = viewController.touchUpX;
            adInfo.touchUpY = viewController.touchUpY;
            adInfo.slideX = viewController.slideX;
            adInfo.slideY = viewController.slideY;
            adInfo.scaleX = viewController.scaleX;
            adInfo.scaleY = viewController.scaleY;

            // The touch fields above must be copied before this call so that the click report
            // carries them.
            AdReporter.handleClick(AdContextProvider.getContext(), adInfo, new ClickListenerAdapter(this, v));
            InterstitialHelper.current = null;
            dialog.dismiss();
        } catch (Throwable t) {
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join(Log.getStackTraceString(t)));
        }
    }
}

/*
 * Links the interstitial dialog to its ad data and show controller. scheduleExpose posts an
 * ExposeCheckTask to the dialog's content view. onConfigurationChanged re-fits the content column
 * to the creative view's width when the orientation changes.
 */
package com.umeng.message.proguard;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/**
 * handles orientation changes and the exposure check of the interstitial content.
 */
public final class InterstitialContentView extends AdViewBase {

    public final InterstitialDialog dialog;

    public final AdData adInfo;

    public final InterstitialShowController controller;

    public InterstitialContentView(InterstitialDialog interstitialDialog,
                                   AdData ad,
                                   InterstitialShowController sc) {

        dialog = interstitialDialog;
        adInfo = ad;
        controller = sc;
    }

    @Override
    public final void scheduleExpose() {
        View contentView = dialog.contentView;
        // Without a content view nothing is posted, so neither the material load nor the exposure
        // report takes place.
        if (contentView != null) {
            contentView.post(new ExposeCheckTask(this));
        }
    }

    @Override
    public final void onRelease() {

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // A stored orientation of -1 skips the check. Otherwise only a real change, such as
        // portrait to landscape, relays out, and the new value is saved first, so a repeat call
        // with the same orientation does nothing.
        if (dialog.orientation != -1 && newConfig.orientation != dialog.orientation) {
            dialog.orientation = newConfig.orientation;
            try {
                // match the content width to the creative view after rotating.
                AdCreativeView creativeView = dialog.adContainer.creativeView;
                if (creativeView != null) {
                    creativeView.adjustLayout();
                }
                ViewGroup.LayoutParams lp = (creativeView != null ? creativeView.getView() : null).getLayoutParams();

                // As in the dialog constructor, the content column takes the creative view's width
                // after adjustLayout; requestLayout and invalidate then apply it.
                dialog.contentLayout.getLayoutParams().width = lp.width;

                dialog.contentLayout.requestLayout();
                dialog.contentLayout.invalidate();
            } catch (Throwable t) {
                AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join("onConfigurationChanged:", t.getMessage()));
            }
        }
    }
}

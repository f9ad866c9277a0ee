/*
 * Background hook added once per shown banner. When the activity the banner was shown on goes to
 * the background with the banner visible, it calls FloatingBanner.dismiss, which reports 2053. It
 * then unregisters itself whether or not it acted, and any error before that is swallowed.
 */
package com.umeng.message.proguard;

import android.app.Activity;

public final class FloatingDismissCallback extends ActivityCallbacks {

    @Override
    public void onBackground(Activity activity) {
        try {
            if (FloatingBanner.activityRef != null) {
                Activity act = (Activity) FloatingBanner.activityRef.get();
                if (act != null && act == activity) {
                    BannerView bv = FloatingBanner.holder.bannerRef == null ? null : (BannerView) FloatingBanner.holder.bannerRef.get();
                    if (bv != null && bv.dismissible.isShown()) {
                        FloatingBanner.dismiss(activity);
                    }
                }
            }
        } catch (Throwable e) {
        }
        ForegroundTracker.instance.getListeners().listeners.remove(this);
    }

    @Override
    public String getTag() {
        return "fb";
    }
}

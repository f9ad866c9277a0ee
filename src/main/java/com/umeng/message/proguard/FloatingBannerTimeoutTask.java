package com.umeng.message.proguard;

import android.app.Activity;

import java.lang.ref.Reference;

/**
 * Removes the floating banner from a live, non-finishing activity, then reports dismissal.
 */
public final class FloatingBannerTimeoutTask implements Runnable {
  @Override
  public final void run() {
    try {
      final Reference activityRef = FloatingBanner.activityRef;
      if (activityRef != null) {
        final Activity activity = (Activity) activityRef.get();
        if (activity != null && !activity.isFinishing()) {
          FloatingBanner.holder.removeBanner(activity);
        }
      }
    } finally {
      // Runs even if removeBanner throws, so the dismiss callback fires whenever its owner is still
      // reachable.
      Logger2.instance.i(LogFormat.tag("Banner"), LogFormat.format(new Object[] {"floating banner timeout!"}));
      final Reference callbackRef = FloatingBanner.callbackRef;
      if (callbackRef != null) {
        AdShowBase show = (AdShowBase) callbackRef.get();
        if (show != null) {
          AdCallbackDispatcher callback = show.adCallback;
          if (callback != null) {
            callback.onClose();
          }
        }
      }
    }
  }
}

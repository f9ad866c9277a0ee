/*
 * Runnable that InterstitialShowController.show posts to the current activity's decor view. On run
 * it calls InterstitialHelper.showDialog with the controller's helper, ad data and container, the
 * activity, and the controller that holds the listener. Any failure is logged with its message.
 */
package com.umeng.message.proguard;

import android.app.Activity;

/**
 * [.] 显示插屏对话框
 */
public final class ShowDialogTask implements Runnable {

    public final InterstitialShowController controller;

    public final Activity activity;

    public final InterstitialShowController listenerController;

    public ShowDialogTask(InterstitialShowController showController, Activity act, InterstitialShowController ctrl) {
        controller = showController;
        activity = act;
        listenerController = ctrl;
    }

    @Override
    public final void run() {
        try {
            InterstitialHelper.showDialog(controller.interstitial, activity, controller.adInfo, listenerController, controller.adContainer);
        } catch (Throwable t) {
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join("show interstitial dialog failed:", t.getMessage()));
        }
    }
}

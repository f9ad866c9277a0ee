/*
 * Runnable that, when run, passes the controller's InterstitialHelper, ad data and container to
 * InterstitialHelper.showDialog, together with the given activity and the controller that holds
 * the listener. A failure is caught and logged with its message under the Interstitial tag, so it
 * never reaches the thread that runs the task.
 */
package com.umeng.message.proguard;

import android.app.Activity;

/**
 * [.] 显示插屏对话框
 */
public final class ShowDialogTaskAlt implements Runnable {

    public final InterstitialShowController controller;

    public final Activity activity;

    public final InterstitialShowController listenerController;

    public ShowDialogTaskAlt(InterstitialShowController showController, Activity act, InterstitialShowController ctrl) {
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

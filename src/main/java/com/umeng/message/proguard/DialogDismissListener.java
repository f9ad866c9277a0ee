/*
 * Runs when the interstitial dialog goes away. It unlinks the controller's callback dispatcher,
 * clearing its adCallback first and then the controller's reference, so later callbacks that read
 * controller.listener find null and skip. It also releases the creative view if the container
 * still holds one.
 */
package com.umeng.message.proguard;

import android.content.DialogInterface;

/**
 * [+]对话框消失监听。
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final InterstitialShowController controller;

    public final AdContainer adContainer;

    public DialogDismissListener(
            InterstitialShowController showController,
            AdContainer mediaContainer) {
        controller = showController;
        adContainer = mediaContainer;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onDismiss(DialogInterface dialog) {
        // release the reference for the callback dispatcher
        if (controller.listener != null) {
            controller.listener.adCallback = null;
            controller.listener = null;
        }

        AdCreativeView creativeView = adContainer.creativeView;
        if (creativeView != null) {
            creativeView.release();
        }
    }
}

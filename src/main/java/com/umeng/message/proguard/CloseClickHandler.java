/*
 * Handles a tap on the close button. It clears InterstitialHelper.current, dismisses the dialog,
 * stores the exposed duration in the ad's JSON and submits a CloseReportTask with code 2210. Last,
 * it notifies the controller's listener through onClose if one is still set. Exceptions are logged
 * rather than thrown, so a failing step skips the steps after it.
 */
package com.umeng.message.proguard;

import android.util.Log;
import android.view.View;

/**
 * [+]关闭点击事件。
 */
public final class CloseClickHandler implements View.OnClickListener {

    public final InterstitialDialog dialog;
    public final AdData adInfo;
    public final InterstitialContentView viewController;
    public final InterstitialShowController controller;

    /**
     * constructor.
     *
     * @param dlg  dialog.
     * @param ad   ad.
     * @param dc   dialog content view controller.
     * @param icsc interstitial controller.
     */
    public CloseClickHandler(InterstitialDialog dlg,
                             AdData ad,
                             InterstitialContentView dc,
                             InterstitialShowController icsc) {
        dialog = dlg;
        adInfo = ad;
        viewController = dc;
        controller = icsc;
    }

    @Override
    public final void onClick(View v) {
        try {
            InterstitialHelper.current = null;
            dialog.dismiss();
            // exposed_duration is put into the JSON before the CloseReportTask is created, so the
            // close report can include it.
            adInfo.json.put("exposed_duration", viewController.getExposedDuration());
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new CloseReportTask(adInfo, 2210));

            AdCallbackDispatcher clickListener = controller.listener;
            if (clickListener != null) {
                clickListener.onClose();
            }
        } catch (Throwable t) {
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join(Log.getStackTraceString(t)));
        }
    }
}

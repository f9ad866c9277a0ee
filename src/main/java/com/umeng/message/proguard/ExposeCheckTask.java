/*
 * Posted to the dialog's content view by InterstitialContentView.scheduleExpose. It submits a
 * MaterialLoadTask whose result ShowListenerAdapter turns into onShow or onError. The first time
 * only, tracked by expose_verify in the ad's JSON, it records the content view's size on the ad
 * data. It then submits one ExposeVerifyReportTask for each control type that
 * ViewUtils.checkExposure returns.
 */
package com.umeng.message.proguard;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * [.] 加载素材并校验曝光。
 */
public final class ExposeCheckTask implements Runnable {

    public final InterstitialContentView owner;

    public ExposeCheckTask(InterstitialContentView contentView) {
        owner = contentView;
    }

    @Override
    public final void run() {
        try {
            ReportManager.getInstance();
            ExecutorUtil.executeSafely(new MaterialLoadTask(owner.adInfo, new ShowListenerAdapter(this)));

            JSONObject json = owner.adInfo.json;

            // Because expose_verify is set to true at the end, a second run for the same ad loads
            // material again but reports no exposure again.
            if (!json.optBoolean("expose_verify", false)) {
                View contentView = owner.dialog.contentView;

                // The width goes into maxPosition and the height into totalDuration, as the fields
                // stand; both are zero unless the view has been laid out.
                owner.adInfo.maxPosition = contentView.getWidth();
                owner.adInfo.totalDuration = contentView.getHeight();

                ArrayList<Integer> ctrlList = ViewUtils.checkExposure(contentView);
                if (!ctrlList.isEmpty()) {
                    for (Integer controlType : ctrlList) {
                        ReportManager.getInstance();
                        ExecutorUtil.executeSafely(new ExposeVerifyReportTask(owner.adInfo, controlType));
                    }
                }
                // The flag is set even when the list is empty, so an ad with no reported control
                // types is still never checked again.
                owner.adInfo.json.put("expose_verify", true);
            }
        } catch (Throwable t) {
            AdLog.logger.e(LogFormat.tag("Interstitial"), LogFormat.join(Log.getStackTraceString(t)));
        }
    }
}

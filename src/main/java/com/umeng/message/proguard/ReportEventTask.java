/*
 * Runnable that sends a report for each tracking URL that the ad's JSON lists under the given
 * event name.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import org.json.JSONArray;

public final class ReportEventTask implements Runnable {
    public final String eventName;
    public final AdData adData;

    public ReportEventTask(String eventName, AdData adData) {
        this.eventName = eventName;
        this.adData = adData;
    }

    @Override
    public final void run() {
        String eventName = this.eventName;
        AdData data = this.adData;
        JSONArray urls = data.json.optJSONArray(eventName);
        if (urls != null && urls.length() != 0) {
            int group;
            // Deeplink success and failure events use group 11, and every other event uses group
            // 8.
            if (!TextUtils.equals(eventName, "deeplink_fail") && !TextUtils.equals(eventName, "deeplink_suc")) {
                group = 8;
            } else {
                group = 11;
            }

            int i = 0;

            for(int size = urls.length(); i < size; ++i) {
                String url = urls.optString(i);
                // Skips blank entries. For example, "deeplink_suc" mapped to ["u1", ""] sends one
                // report, for "u1", with group 11.
                if (url != null && url.length() > 0) {
                    ReportHelper.report(group, data, url);
                }
            }

        }
    }
}

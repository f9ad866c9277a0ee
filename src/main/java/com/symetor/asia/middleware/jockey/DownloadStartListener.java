/*
 * Receives WebView download requests, logs their details and hands only the URL to DownloadUtils
 * with the activity as context; the user agent is neither logged nor passed on, and content type
 * and length only reach the log.
 */
package com.symetor.asia.middleware.jockey;

import android.webkit.DownloadListener;

import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.DownloadUtils;

public final class DownloadStartListener implements DownloadListener {
    public final BaseJockeyActivity activity;

    public DownloadStartListener(BaseJockeyActivity baseJockeyActivity) {
        activity = baseJockeyActivity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Logs.facade.info("start download, url: " + url + ", contentDisposition: " + contentDisposition + ", mimeType: " + mimeType + ", contentLength: " + contentLength);
        DownloadUtils.startDownload(activity, url);
    }
}

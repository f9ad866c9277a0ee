package cn.belnorex.utils.android

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import cn.belnorex.logger.Logs

/**
 * Hands a file download to the system DownloadManager, which shows its progress in a notification
 * and saves the file to the public Download folder; the finished notification opens it (for an
 * APK, the installer).
 */
object DownloadUtils {

    /** Returns the download id, or -1 when the download could not be started. */
    @JvmStatic
    fun startDownload(context: Context, url: String): Long {
        val manager = context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (manager == null) {
            Logs.warn("no DownloadManager, url = %s", url)
            return -1
        }
        return try {
            val fileName = URLUtil.guessFileName(url, null, null)
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            manager.enqueue(request)
        } catch (e: Exception) {
            Logs.errorWithThrowable("fail to start download, url = %s", e, url)
            -1
        }
    }
}

package cn.belnorex.utils.android

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.belnorex.logger.Logs

/**
 * Opens a link in the phone's browser (or the app that handles its scheme).
 */
object SystemBrowser {

    /** Returns false when nothing on the phone can open the link. */
    @JvmStatic
    fun open(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Started from a non-activity context the browser needs its own task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Logs.warn("no app can open url = %s", url)
            false
        }
    }
}

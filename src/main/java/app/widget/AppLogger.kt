/*
 * Holds one LogFileLock for the app's "log" directory, built on first access.
 */
package app.widget

import cn.belnorex.logger.LogFileLock
import com.symetor.asia.base.BaseApp
import app.util.AppDirectories

object AppLogger {

    val logger = LogFileLock(AppDirectories
        .getDirectory(BaseApp.instance.applicationContext, "log").path)
}

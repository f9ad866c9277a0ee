package screens

import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.DownloadUtils
import com.symetor.asia.app.MainActivity
import dialog.CallRunnable

/**
 * The "update now" button of the optional-upgrade dialog: downloads and installs the new package
 * from downloadUrl, as the forced-upgrade button does. The dialog closes itself after the click
 * (CommonDialog.setClick).
 */
class UpdateNowListener(
    val versionCode: Int,
    val activity: MainActivity,
    val downloadUrl: String
) : CallRunnable {

    override fun call() {
        DownloadUtils.startDownload(activity, downloadUrl)
        Logs.info("App upgrade btn click, version = %s", versionCode)
    }
}

package upgradedialog

import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import dialog.CallRunnable

/**
 * The "don't notify again" button of the optional-upgrade dialog: remembers this server version,
 * so the dialog stays away until a newer version is published. The dialog closes itself after
 * the click (CommonDialog.setClick).
 */
class IgnoreVersionListener(val versionCode: Int) : CallRunnable {

    override fun call() {
        BaseApp.getPlainPrefs().edit().putInt("UPGRADE_IGNORED_APP_VERSION", versionCode).apply()
        Logs.info("App upgrade ignore btn click, version = %s", versionCode)
    }
}

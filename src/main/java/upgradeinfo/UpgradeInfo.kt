package upgradeinfo

import com.symetor.asia.network.model.config.AppUpgradeResp
import com.symetor.asia.network.model.config.InfoDetail

/**
 * The app-upgrade notice of the startup config, as the upgrade dialog on MainActivity reads it
 * (DailyInfoCallback kind 5): the server's version, the lowest version still supported, the
 * download address, the default title and message, and the title and message per app language.
 */
class UpgradeInfo(
    val versionCode: Int,
    val minSupportVersion: Int,
    val title: String,
    val message: String,
    val downloadUrl: String,
    val localizedNotice: LocalizedNotice
) {

    /**
     * Title (first) and message (second) for each app language.
     */
    class LocalizedNotice(
        val zhHans: Pair<String, String>,
        val zhHant: Pair<String, String>,
        val en: Pair<String, String>
    )

    companion object {

        /**
         * Builds the notice from the config response. Missing numbers read as 0 and missing texts
         * as ""; a language without its own entry shows the default title and message.
         */
        @JvmStatic
        fun from(resp: AppUpgradeResp): UpgradeInfo {
            val title = resp.title.orEmpty()
            val message = resp.msg.orEmpty()
            val byLanguage = { detail: InfoDetail? ->
                if (detail == null) Pair(title, message) else Pair(detail.title.orEmpty(), detail.msg.orEmpty())
            }
            return UpgradeInfo(
                resp.versionCode ?: 0,
                resp.minSupportVersion ?: 0,
                title,
                message,
                resp.appUrl.orEmpty(),
                LocalizedNotice(byLanguage(resp.info?.hans), byLanguage(resp.info?.hant), byLanguage(resp.info?.en))
            )
        }
    }
}

package com.symetor.asia.base.language

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.widget.AppLanguage
import cn.belnorex.logger.Logs

/**
 * Registered by BaseApp for the system's locale change. While the user has chosen no language of
 * the app's own, the app follows the system: the cached language is worked out again.
 */
class LocaleChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Logs.info("system locale changed = %s", java.util.Locale.getDefault())
        if (!AppLanguage.isUserSelected()) {
            AppLanguage.setCachedLanguage(AppLanguage.loadLocale())
        }
    }
}

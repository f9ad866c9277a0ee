/*
 * Maps the app language to a language code that keys the table of server config URL keys, with
 * Simplified Chinese as the default.
 */
package com.symetor.asia.middleware.helper

import app.widget.AppLanguage

object ServerConfigLanguage {
    // Language code to the key of its server config URL
    @JvmField
    val serverConfigUrls = linkedMapOf(
        "zh-hans" to "SERVER_CONFIG_URL_SC",
        "zh-hant" to "SERVER_CONFIG_URL_TC",
        "en" to "SERVER_CONFIG_URL_EN"
    )

    @JvmStatic
    fun currentLanguage(): String = when {
        AppLanguage.isSimplifiedChinese() -> "zh-hans"
        AppLanguage.isTraditionalChinese() -> "zh-hant"
        AppLanguage.isEnglish() -> "en"
        else -> "zh-hans"
    }
}

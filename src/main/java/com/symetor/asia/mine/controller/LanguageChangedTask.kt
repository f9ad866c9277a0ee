package com.symetor.asia.mine.controller

/**
 * Runs on the main thread after the app language changed while the first-run settings screen is
 * open: the screen is recreated, so every text is read again in the new language.
 */
class LanguageChangedTask(private val activity: AppFirstSettingActivity) : Runnable {
    override fun run() {
        activity.recreate()
    }
}

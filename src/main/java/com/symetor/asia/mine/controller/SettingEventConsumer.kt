/*
 * Reacts to bus events for two activities, according to action. Action 0 posts a
 * LanguageChangedTask for an AppFirstSettingActivity onto the main thread. Any other action treats
 * the activity as a SettingActivity: it stores BIOMETRICS_OPEN as true in plain prefs and, if the
 * account is active, refreshes the settings list and shows a toast.
 */
package com.symetor.asia.mine.controller

import cn.belnorex.utils.android.MainThreadExecutor
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.mine.R
import com.symetor.asia.resource.widget.ToastPresenter
import io.reactivex.functions.Consumer

class SettingEventConsumer(private val activity: BaseTranslucentActivity, private val action: Int) :
    Consumer<Any?> {
    override fun accept(t: Any?) {
        when (action) {
            0 -> {
                val appFirstSettingActivity = activity as AppFirstSettingActivity
                // The work is handed to the main thread because accept runs on whichever thread
                // emitted the event.
                MainThreadExecutor.runOnMainThread(LanguageChangedTask(appFirstSettingActivity))
            }
            else -> {
                val settingActivity = activity as SettingActivity
                // This is written before the account check, so the flag is set even when the
                // account is inactive.
                BaseApp.getPlainPrefs().edit().putBoolean("BIOMETRICS_OPEN", true).apply()
                if (AccountManager.getInstance().accountProvider.isAccountActive(true)) {
                    settingActivity.viewModel.refresh()
                    // The toast uses the topmost activity, which need not be settingActivity. If
                    // that activity is not a BaseActivity, the toast is skipped.
                    val topActivity = AppActivityManager.instance.topActivity as? BaseActivity
                    if (topActivity != null) {
                        ToastPresenter.ToastUtils.showBrandToast(
                            topActivity,
                            topActivity.getString(R.string.resource_setting_open)
                        )
                    }
                }
            }
        }
    }
}

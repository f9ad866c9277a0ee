/*
 * Dispatches settings-related toolbar clicks by action. Action 0 returns RESULT_OK from an
 * AppFirstSettingActivity and finishes it. Action 1 routes from MineActivity to the settings
 * screen. Any other value finishes a SettingDetailActivity.
 */
package com.symetor.asia.mine.controller

import android.app.Activity
import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.router.internal.RouteManager

class SettingNavClickListener(private val activity: BaseTranslucentActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val appFirstSettingActivity = activity as AppFirstSettingActivity
                // setResult must come before finish so the caller receives RESULT_OK rather than a
                // canceled result.
                appFirstSettingActivity.setResult(Activity.RESULT_OK)
                appFirstSettingActivity.finish()
            }
            1 -> {
                val mineActivity = activity as MineActivity
                Logs.i("mine activity setting icon click")
                RouteManager.routeToDefault(mineActivity, "/mine/SettingActivity")
            }
            else -> {
                val settingDetailActivity = activity as SettingDetailActivity
                settingDetailActivity.also {
                    it.finish()
                }
            }
        }
    }
}

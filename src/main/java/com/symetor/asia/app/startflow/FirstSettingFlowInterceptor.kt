/*
 * Start-flow step that opens the first-setting page while a preference flag, true by default, is
 * still set, then continues the chain.
 */
package com.symetor.asia.app.startflow

import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.router.internal.RouteManager

class FirstSettingFlowInterceptor : StartFlowInterceptor {
    override fun intercept(chain: RealFlowChain) {

        val firstSetting = BaseApp.getPlainPrefs().getBoolean(
            "APP_FIRST_SETTING",
            true
        )

        if (firstSetting) {
            val topActivity = AppActivityManager.instance.topActivity
            // If there is no top activity, the chain stops without proceeding.
            if (null != topActivity) {
                RouteManager.routeToForResult(topActivity,
                    "/mine/AppFirstSettingActivity",
                    {  },
                    {
                        // Only this callback clears the flag, so the page shows again on the next
                        // start unless this outcome was reached.
                        BaseApp.getPlainPrefs()
                            .edit().putBoolean("APP_FIRST_SETTING", false).apply()
                        chain.proceed()
                    }, {
                        // This outcome also continues the chain but leaves the flag set.
                        chain.proceed()
                    }
                )
            }
        } else {
            chain.proceed()
        }
    }

}

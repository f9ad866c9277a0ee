/*
 * Callback that reloads the trade graph config and routes to the mine page with no-animation
 * transitions. When the stored context is an Activity, it also cancels that Activity's exit
 * animation and finishes it.
 */
package com.symetor.asia.middleware.manager

import android.app.Activity
import android.content.Context
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.middleware.R

/**
 * 语言切换后重新打开 "/mine/MineActivity" 并关闭当前页面。
 */
internal class DialogManagerLanguageSwitch(private val context: Context) :
    Function0<Activity?> {
    override fun invoke(): Activity? {
        TradeStatusHelper.initGraphConfig()
        RouteManager.routeTo(context, "/mine/MineActivity", DialogManagerLanguageRoute(context))
        if (context is Activity) {
            context.overridePendingTransition(R.anim.middleware_anim_none_action, R.anim.middleware_anim_none_action)
            context.finish()
        }
        // Yields null when the context is not an Activity.
        return context as? Activity
    }
}

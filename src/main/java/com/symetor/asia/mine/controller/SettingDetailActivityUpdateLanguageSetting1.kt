/*
 * A callable for after a language change. It re-initializes graph config, routes to
 * AppFirstSettingActivity with clear-top and single-top flags and no transition animation, then
 * finishes the SettingDetailActivity. invoke returns that activity, because let yields the result
 * of apply.
 */
package com.symetor.asia.mine.controller

import android.app.Activity
import android.content.Intent
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.router.internal.RouteManager

internal class SettingDetailActivityUpdateLanguageSetting1(private val activity: SettingDetailActivity) : Function0<Activity?> {

    override fun invoke() = let {
        TradeStatusHelper.initGraphConfig()
        RouteManager.routeTo(activity, "/mine/AppFirstSettingActivity") {
            // Back to the running copy, whose result the start flow waits on.
            withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            withTransition(
                    R.anim.middleware_anim_none_action,
                    R.anim.middleware_anim_none_action
            )
        }
        activity.apply {
            // Overriding the transition right before finish suppresses this screen's closing
            // animation.
            overridePendingTransition(R.anim.middleware_anim_none_action, R.anim.middleware_anim_none_action)
            finish()
        }
    }

}

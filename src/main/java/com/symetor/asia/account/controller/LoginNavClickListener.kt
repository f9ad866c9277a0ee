/*
 * Handles LoginActivity navigation clicks by actionIndex: 0 opens the system maintenance schedule
 * in the web screen, and any other index closes the activity.
 */
package com.symetor.asia.account.controller

import android.view.View
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.net.helper.ServerConfigHelper as UrlHelper
import app.dispatch.ArouterNavigator as Router

class LoginNavClickListener(val activity: LoginActivity, val actionIndex: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(actionIndex) {
            0 -> {
                Router.getInstance()
                Router.build("/middleware/JockeyActivity")
                    .withString("web.url", UrlHelper.replaceUrlPlaceholders(ServerConfig.getInstance().systemMaintenanceScheduleUrl))
                    .navigation(activity)
            }
            else -> {
                activity.finish()
            }
        }
    }
}

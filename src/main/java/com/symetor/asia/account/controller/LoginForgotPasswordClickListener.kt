/*
 * Opens a help page for a LoginActivity click chosen by actionIndex: 0 routes to the in-app web
 * screen with the security tips URL, and any other index opens the forgot-password URL in the
 * system browser.
 */
package com.symetor.asia.account.controller

import android.view.View
import cn.belnorex.utils.android.SystemBrowser
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.net.helper.ServerConfigHelper as UrlHelper
import app.dispatch.ArouterNavigator as Router

class LoginForgotPasswordClickListener(val activity: LoginActivity, val actionIndex: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(actionIndex) {
            0 -> {
                Router.getInstance()
                Router.build("/middleware/JockeyActivity")
                    .withString("web.url", UrlHelper.replaceUrlPlaceholders(ServerConfig.getInstance().securityTipsUrl))
                    .navigation(activity)
            }
            else -> {
                // Missing app info or a missing URL becomes an empty string passed to the browser.
                val forgetPasswordUrl = ServerConfig.getInstance().ccbaAppInfo?.forgetPasswordUrl.orEmpty()
                SystemBrowser.open(activity, forgetPasswordUrl)
            }
        }
    }
}

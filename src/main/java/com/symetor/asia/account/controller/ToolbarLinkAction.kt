/*
 * Opens the configured biometry FAQ page in JockeyActivity, with an empty URL if none is set; it
 * serves as the tips link action.
 */
package com.symetor.asia.account.controller

import com.symetor.asia.middleware.manager.ServerConfig
import app.dispatch.ArouterNavigator

internal class ToolbarLinkAction(private val activity: BiometricsLoginActivity) : () -> Unit {
    override fun invoke() {
        ArouterNavigator.getInstance().build("/middleware/JockeyActivity")
            .withString("web.url", ServerConfig.getCurrent().faqUrl?.biometryUrl.orEmpty())
            .navigation(activity)
    }
}

/*
 * Start-flow step that opens the protocol page when the server's agreement version is newer than
 * the locally stored one. Accepting saves the version and continues the chain, and the other
 * outcome closes the top activity.
 */
package com.symetor.asia.app.startflow

import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.router.internal.RouteManager

class AppProtocolFlowInterceptor : StartFlowInterceptor {
    override fun intercept(chain: RealFlowChain) {

        val appProtocolLocalVersion = BaseApp.getPlainPrefs().getString(
            "APP_PROTOCOL",
            ""
        ) ?: ""
        val appProtocolServerVersion = ServerConfig.getInstance().agreementVersion
        // Empty or non-numeric versions count as 0, so an empty stored value against a server
        // value of "3" compares 0 < 3 and shows the page.
        val localVersion = try {
            appProtocolLocalVersion.toInt()
        } catch (e: NumberFormatException) {
            0
        }
        val serverVersion = try {
            appProtocolServerVersion.toInt()
        } catch (e: NumberFormatException) {
            0
        }

        if (localVersion < serverVersion) {
            val topActivity = AppActivityManager.instance.topActivity
            // With no top activity, nothing is routed and proceed is never called, so the chain
            // stops here.
            if (null != topActivity) {
                RouteManager.routeToForResult(topActivity,
                    "/ccba/AppProtocolActivity",
                    {
                        withString(
                            "web.url",
                            ServerConfig.getInstance().agreement?.androidFirstLaunchUrl ?: ""
                        )
                    },
                    {
                        val version = ServerConfig.getInstance().agreementVersion
                        // Stores the server string unchanged, so on the next start both sides
                        // parse equal and this step proceeds at once.
                        BaseApp.getPlainPrefs()
                            .edit().putString("APP_PROTOCOL", version).apply()
                        chain.proceed()
                    },
                    {
                        // Finishes the top activity without proceeding, which leaves the rest of
                        // the start flow unrun.
                        topActivity.finish()
                    }
                )
            }

        } else {
            chain.proceed()
        }
    }

}

/*
 * Start-flow step that shows the guide page when the stored guide version is below a fixed
 * constant, continuing the chain whichever result comes back.
 */
package com.symetor.asia.app.startflow

import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.router.internal.RouteManager

class GuideFlowInterceptor : StartFlowInterceptor {
    override fun intercept(chain: RealFlowChain) {

        val guidePageLocalVersion = BaseApp.getPlainPrefs().getInt(
            "GUIDE_PAGE_VERSION",
            0
        )
        val guidePageServerVersion = 5058

        if (guidePageLocalVersion < guidePageServerVersion) {
            val topActivity = AppActivityManager.instance.topActivity
            // If there is no top activity, nothing is shown and the chain stops here.
            if (null != topActivity) {
                RouteManager.routeToForResult(topActivity,
                    "/ccba/GuideActivity",
                    {  },
                    {
                        chain.proceed()
                    }, {
                        chain.proceed()
                    }
                )
            }
        } else {
            chain.proceed()
        }
    }

}

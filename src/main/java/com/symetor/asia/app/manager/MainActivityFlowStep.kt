/*
 * Start-flow step that routes to the main activity with the url extra and never calls
 * chain.proceed, so it ends the chain.
 */
package com.symetor.asia.app.manager

import android.os.Handler
import com.symetor.asia.app.startflow.RealFlowChain
import com.symetor.asia.app.startflow.StartFlowInterceptor
import app.dispatch.ArouterNavigator

class MainActivityFlowStep(val url: String, val manager: StartFlowManager) : StartFlowInterceptor {
    override fun intercept(chain: RealFlowChain) {
        ArouterNavigator.getInstance().apply {
            val postcard = build("/ccba/MainActivity")
            postcard.withString("url", url)
            postcard.navigation()
        }
        //延迟关闭当前启动页面
        Handler().postDelayed(ActionRunnable(manager, 0), 1000)
    }
}

/*
 * Handles navigation bridge actions: giving the back button to the web page, routing to an in-app
 * URL, opening the TNC page and turning the back key on or off. Every handler reaches the host
 * through adapter.hostContract. showTNC does not touch the page itself: it posts a
 * TncNavigationTask to the main thread and passes a callback that replies {"result": code}.
 */
package com.symetor.asia.middleware.jockey.provider

import jockey.core.JockeyAction
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.MainThreadExecutor
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.jockey.JockeyHost
import com.symetor.asia.middleware.router.external.RouteDispatcher
import jockey.web.JockeyPayloads
import org.json.JSONObject

/**
 * 页面跳转
 */
class NavigationJockeyProvider(private val hostContract: JockeyHost) : BaseProvider() {
    /**
     * Every handler in this provider reads the host back through this holder's hostContract.
     */
    private val adapter = ContractHolder(hostContract, 1)

    /**
     * 设置返回按钮回调，启用时返回事件交给H5处理
     */
    @JockeyAction(value = "handleBack")
    fun handleBack(payloads: JockeyPayloads) {
        val action = payloads.request
        // The handler passes the registered event name to the host's triggerJsEvent with null
        // data.
        val handler = { event: String -> hostContract.triggerJsEvent(event, null) }
        val currentCallback = adapter.hostContract
        // 1.入参处理
        // 1.1.是否启用H5的返回事件
        val useBackEnabled = action.optBoolean("enable")
        // A missing backEvent reads as "", and it is still registered when enable is true.
        val jsActionEvent = action.optString("backEvent")
        // 2.具体操作
        Logs.info("jockey or rn handleBack, backEnable = $useBackEnabled, backEvent = $jsActionEvent")
        // When enable is true, the next back press fires the JS event. When it is false,
        // setBackEvent(null) clears any handler set earlier.
        if (useBackEnabled) {
            currentCallback.setBackEvent(ActionCallback(handler, jsActionEvent, 1))
        } else {
            currentCallback.setBackEvent(null)
        }
    }

    /**
     * 应用内跳转
     */
    @JockeyAction(value = "jumpToURL")
    fun openUrl(payloads: JockeyPayloads) {
        val action = payloads.request
        val url = action.optString("url")
        // closeCurrent defaults to 0, so the current page stays open unless the caller sends 1.
        val shouldClose = action.optInt("closeCurrent", 0)

        val callback = adapter.hostContract
        val activity = callback.activity
        RouteDispatcher.routeTo(activity, url, null, null)
        Logs.info("jockey or rn jumpToUrl, url = $url, closeCurrent = $shouldClose")

        // The current page is finished only after routing has started, and only for exactly 1; a
        // value of 2 leaves it open.
        if (1 == shouldClose) {
            callback.activity.finish()
        }
    }

    /**
     * 打开条款(TNC)页面
     */
    @JockeyAction(value = "showTNC")
    fun showTNC(payloads: JockeyPayloads) {
        // 1.入参处理
        // 1.1页面的结果回调函数
        val onFallback = { code: Int -> payloads.respond(JSONObject().put("result", code)) }
        // 1.2显示的URL
        val tncUrl = payloads.request.optString("url")
        // 2.同步主线程操作页面
        MainThreadExecutor.runOnMainThread(
            TncNavigationTask(adapter, tncUrl, onFallback)
        )
    }

    /**
     * 启用或禁用返回按键
     */
    @JockeyAction(value = "updateBackConfig")
    fun updateBackEnabled(payloads: JockeyPayloads) {
        // 1.获取允许返回/不允许返回
        val enabled = payloads.request.optBoolean("backEnable")

        // 2.日志输出
        val info = "jockey or rn updateBackConfig, backEnable = $enabled"
        Logs.info(info)

        // 3.更新字段
        adapter.hostContract.setBackEnabled(enabled)
    }
}

package com.symetor.asia.middleware.jockey.provider

import com.symetor.asia.middleware.router.internal.RouteManager

/**
 * 协议导航任务
 */
class TncNavigationTask(
    val contract: ContractHolder,
    val url: String,
    val resultHandler: (Any?) -> Unit
) : Runnable {

    override fun run() {
        // The result and cancel handlers both report back through the same resultHandler.
        RouteManager.navigate(
            contract.hostContract.activity,
            "/ccba/AppProtocolActivity",
            tncOpenedHandler(url),
            tncResultHandler(resultHandler),
            tncCancelHandler(resultHandler)
        )
    }
}

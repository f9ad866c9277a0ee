/*
 * When run, routes from the holder's activity to the protocol page for a result, with url in the
 * route builder and resultHandler given to both the result and dismiss handlers.
 */
package com.symetor.asia.middleware.jockey.provider

import com.symetor.asia.middleware.router.internal.RouteManager

/**
 * 协议导航任务
 */
class TncNavigationTask(
    val contract: ContractHolder,
    val url: String,
    val resultHandler: (Int) -> Unit
) : Runnable {

    override fun run() {
        RouteManager.routeToForResult(
            contract.hostContract.activity,
            "/ccba/AppProtocolActivity",
            TncRouteBuilder(url),
            TncResultHandler(resultHandler),
            TncDismissHandler(resultHandler)
        )
    }
}

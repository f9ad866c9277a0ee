/*
 * Resolves the trade service provider by its route path once, when the object is first accessed.
 */
package com.symetor.asia.middleware.manager

import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.trade.base.TradeService

object TradeServiceHolder {

    @JvmField
    val tradeService: TradeService =
        RouteManager.getProvider("/trade/provider/TradeService") as TradeService

}

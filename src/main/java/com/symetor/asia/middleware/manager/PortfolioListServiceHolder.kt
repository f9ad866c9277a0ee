/*
 * Looks up the portfolio list provider by route path once, on first access, and casts it to the
 * contract type.
 */
package com.symetor.asia.middleware.manager

import com.symetor.asia.middleware.router.internal.RouteManager
import app.model.PortfolioContract as PortfolioListService

object PortfolioListServiceHolder {

    @JvmField
    val portfolioListService: PortfolioListService =
        RouteManager.getProvider("/trade/provider/PortfolioListService") as PortfolioListService

}

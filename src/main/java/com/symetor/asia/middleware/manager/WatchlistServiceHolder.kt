/*
 * Resolves the watchlist provider by route path once, on first access; a provider of the wrong
 * type fails the cast at that point.
 */
package com.symetor.asia.middleware.manager

import com.symetor.asia.middleware.router.internal.RouteManager
import app.model.WatchlistStore as WatchlistService

object WatchlistServiceHolder {

    @JvmField
    val watchlistService: WatchlistService =
        RouteManager.getProvider("/watchlist/provider/WatchlistService") as WatchlistService

}

/*
 * Adds the market index shown by a MarketIndexActivity to the watchlist service as a Callable,
 * logging the action first.
 */
package com.symetor.asia.market.stock

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import java.util.concurrent.Callable
import app.widget.AppLanguage

class WatchlistIndexUpdateTask(val activity: MarketIndexActivity) : Callable<Unit> {

    override fun call() {
        Logs.facade.info("update watchlist index record")
        // Only the name slot for the app language receives the name, and the other two receive
        // null.
        WatchlistServiceHolder.watchlistService.addStock(activity.marketCode, activity.stockCode, activity.stockType, activity.stockName.takeIf { AppLanguage.isSimplifiedChinese() }, activity.stockName.takeIf { AppLanguage.isTraditionalChinese() }, activity.stockName.takeIf { AppLanguage.isEnglish() },)
    }
}

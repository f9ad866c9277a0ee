/*
 * Kind picks one of two watchlist writes, run as a Callable. Kind 0 adds the current stock to the
 * watchlist service and puts its name only in the slot for the app language. Any other kind takes
 * a WatchlistResponse, copies its stocks into WatchlistStockRecord objects and passes them to
 * AppUtils.updateWatchlist. It then serializes the whole response to JSON, encrypts it and saves
 * it in secure preferences.
 */
package com.symetor.asia.market.stock

import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.watchlist.helper.WatchlistDaoProvider
import com.belnorex.securestorage.SecureStorage
import com.symetor.asia.middleware.database.WatchlistStockRecord
import app.helper.AppUtils
import java.util.concurrent.Callable
import watchlist2.WatchlistResponse
import app.widget.AppLanguage
import app.widget.JsonHelper

// kind 0 updates the record of a MarketStockActivity, any other value stores a WatchlistResponse
class StockWatchlistTask(val activity: Any, val kind: Int) : Callable<Unit> {

    override fun call() {
        when (kind) {
            0 -> {
                val marketStockActivity = activity as MarketStockActivity
                MarketStockActivity.Companion
                Logs.facade.info("update watchlist stock record")
                // takeIf gives the name for the active language and null for the other two. In
                // English, for example, the call gets null, null and then the name.
                WatchlistServiceHolder.watchlistService.addStock(marketStockActivity.marketCode, marketStockActivity.stockCode, marketStockActivity.stockType, marketStockActivity.stockName.takeIf { AppLanguage.isSimplifiedChinese() }, marketStockActivity.stockName.takeIf { AppLanguage.isTraditionalChinese() }, marketStockActivity.stockName.takeIf { AppLanguage.isEnglish() },)
            }
            else -> {
                val watchlistResponse = activity as WatchlistResponse
                // A null watchlist becomes an empty list, so updateWatchlist still runs, with no
                // records.
                val watchlistStocks = watchlistResponse.watchlist?.toList() ?: emptyList()
                AppUtils.updateWatchlist(WatchlistDaoProvider.stockRecordDao, watchlistStocks.mapTo(ArrayList()) {
                    WatchlistStockRecord().apply {
                        stockMark = it.stockMark
                        marketCode = it.marketCode
                        stockCode = it.stockCode
                        stockType = it.stockType
                        stockNameSimplified = it.simplifiedName
                        stockNameTraditional = it.traditionalName
                        stockNameEnglish = it.englishName
                    }
                })
                // The whole response is serialized here, not only the mapped records.
                val json = JsonHelper.gson.toJson(watchlistResponse)
                val secureStore = BaseApp.Companion.getSecureStore()
                val editor = secureStore.prefs.edit()
                // The key goes through encodeKey and the value is encrypted before storing.
                // apply() then commits the edit asynchronously.
                editor.putString(secureStore.encodeKey("CCBA_WATCHLIST"), SecureStorage.encryptValue(secureStore, json,),)
                editor.apply()
            }
        }
    }
}

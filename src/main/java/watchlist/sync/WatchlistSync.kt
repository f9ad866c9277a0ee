/*
 * Bridges the local watchlist store and portfolio data. loadLocalStockNews reads stored records
 * into a map from stockMark to its news and notice markers. syncWatchlist merges a portfolio
 * snapshot with the watchlist JSON kept in the secure store, keeping portfolio order, and hands
 * the merged response with the portfolio version to two tasks.
 */
package watchlist.sync

import androidx.annotation.WorkerThread

import app.barcode.ActionDispatcher
import app.helper.AppUtils
import app.observer.BackgroundTask
import app.widget.AppLanguage
import app.widget.JsonHelper

import cn.belnorex.logger.Logs

import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.stock.StockWatchlistTask
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.symetor.asia.watchlist.helper.WatchlistDaoProvider

import com.google.gson.JsonParseException

import io.reactivex.Single

import stock.NewsMarker
import stock.NoticeMarker
import stock.PortfolioData

import watchlist2.WatchlistResponse
import watchlist2.WatchlistStock

/**
 * 自选股同步用
 */
object WatchlistSync {

    @WorkerThread // 后台线程
    fun loadLocalStockNews(): LinkedHashMap<String, Pair<NewsMarker, NoticeMarker>> {
        val localRecords = AppUtils.queryWatchlist(WatchlistDaoProvider.stockRecordDao)
        // Null record values are dropped; entries keep the order of the returned map, and a
        // repeated stockMark keeps only its last markers.
        val localEntities = localRecords.entries.mapNotNull { it.value }
        val localMap = linkedMapOf<String, Pair<NewsMarker, NoticeMarker>>()
        localEntities.forEach {
            val newsMarker = NewsMarker(it.newsId, it.newsDt)
            val noticeMarker = NoticeMarker(it.noticeId, it.noticeDt)
            localMap[it.stockMark!!] = Pair(newsMarker, noticeMarker)
        }
        Logs.info("get local stock ${localMap.keys} news and notice record success")
        return localMap
    }

    @WorkerThread // 后台线程
    fun syncWatchlist(portfolioData: PortfolioData) {
        val persist = BaseApp.getSecureStore().getString("CCBA_WATCHLIST", "") ?: ""
        // Malformed JSON is logged and treated like having no local list, so each stock then gets
        // only the current language's name from shortName and null for the others.
        val localWatchlistResponse = try {
            JsonHelper.gson.fromJson(persist, WatchlistResponse::class.java)
        } catch (e: JsonParseException) {
            Logs.error("get watchlist persist JsonParseException ,text is $persist")
            null
        }
        val localWatchlist = localWatchlistResponse?.watchlist
        // 将 stockMark 相同的投资组合元素使用自选股元素的信息进行填充，其余部分丢弃
        val localWatchlistMap = localWatchlist?.filterNotNull()?.associateBy { it.stockMark }
        val watchlist = portfolioData.stocks.map {
            val localWatchlistStock = localWatchlistMap?.get(it.stockMark)
            var simplifiedName = localWatchlistStock?.simplifiedName
            var traditionalName = localWatchlistStock?.traditionalName
            var englishName = localWatchlistStock?.englishName
            // Only the field for the app language is replaced; e.g. in English, englishName
            // becomes shortName while both Chinese names keep their stored values, or null if the
            // stock was not stored.
            when {
                AppLanguage.isSimplifiedChinese() -> simplifiedName = it.shortName
                AppLanguage.isTraditionalChinese() -> traditionalName = it.shortName
                AppLanguage.isEnglish() -> englishName = it.shortName
            }
            WatchlistStock(it.stockMark, it.exchange, it.stockName, it.tradingStatus,
                    simplifiedName, traditionalName, englishName, if (it.halted) "1" else "0")
        }
        val watchlistResponse = getWatchlistResponse(portfolioData.version, watchlist)
        // With no scheduler both Singles run synchronously on this thread in turn: the first
        // task's subscribe hook, callable and success or error hook finish before
        // StockWatchlistTask starts.
        Single.fromCallable(BackgroundTask(watchlistResponse, 1))
                .doOnSubscribe(OrderShortCutCallback(watchlistResponse, 3))
                .doOnSuccess(ActionDispatcher(watchlistResponse, 23))
                .doOnError(DividendErrorCallback(watchlistResponse, 0))
                .subscribe()
        Single.fromCallable(StockWatchlistTask(watchlistResponse, 1)).subscribe()
    }

    private fun getWatchlistResponse(version: Long?, value: List<WatchlistStock>): WatchlistResponse {
        return WatchlistResponse(version, value)
    }

}

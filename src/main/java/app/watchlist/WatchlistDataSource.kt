/*
 * Loads the watchlist on a background scheduler and attaches subscribe, success and error hooks to
 * that load. It then passes the result through three map steps: a merge with the cached list, a
 * price comparison, and a rebuild of the cache. All three steps read `cachedBean`, and only the
 * last one writes it. So the merge and comparison steps see the previous snapshot, and the final
 * step replaces it with the new list plus tips and index data.
 */
package app.watchlist

import android.app.Application
import app.hex.ParseUtils
import com.symetor.asia.app.BackgroundLoadTask
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.watchlist.helper.WatchlistHelper
import app.rx.schedulers.SchedulerProvider
import stock.TipsConfig
import com.symetor.asia.network.model.watchlist.WatchlistStockItem
import stock.PortfolioData
import stock.StockPanel
import stock.StockQuote

class WatchlistDataSource(application: Application) : WatchlistRepository(application) {

    @Suppress("UNCHECKED_CAST")
    fun loadWatchlistChain(): io.reactivex.internal.operators.single.SingleMap<*, *> {
        val loadTask = BackgroundLoadTask(2)
        // `subscribeOn` runs the callable on `SchedulerProvider.dispatcher`, so the load never
        // blocks the subscribing thread.
        val subscribed = io.reactivex.internal.operators.single.SingleFromCallable(loadTask).subscribeOn(SchedulerProvider.dispatcher)
        val handlers = QuoteHandlers(4)
        val withHandlers = io.reactivex.internal.operators.single.SingleDoOnSubscribe(subscribed, handlers)
        val functions = QuoteFunctions(2)
        val withFunctions = io.reactivex.internal.operators.single.SingleDoOnSuccess(withHandlers, functions)
        val callbacks = QuoteCallbacks(5)
        val withCallbacks = io.reactivex.internal.operators.single.SingleDoOnError(withFunctions, callbacks)
        // With a cached list, only mainland and Hong Kong entries go through appendStock
        val merged = io.reactivex.internal.operators.single.SingleMap(withCallbacks) { entries ->
            val previous = cachedBean
            val oldEntries = previous?.summary?.stocks
            val items = buildStockItems(0L, 0L, entries as List<WatchlistStockItem?>?)
            val result: MutableList<StockQuote>
            if (oldEntries != null) {
                val oldList = oldEntries.toMutableList()
                result = ArrayList()
                // The index is keyed by `stockMark`, so when the old list holds a duplicate mark,
                // the last entry wins. `associateBy` and `toMutableMap` both build a
                // `LinkedHashMap`, which the casts in the `mergeStock` calls depend on.
                val stockIndex = oldList.associateBy { it.stockMark }.toMutableMap()
                // Every old stock starts with a (false, false) flag pair under the same key, ready
                // for `mergeStock` to update.
                val flags = stockIndex.mapValues { Pair(false, false) }.toMutableMap()
                // When a cache exists, entries that are neither mainland nor Hong Kong are never
                // added to `result`, so they drop out of the list.
                for (entry in items) {
                    if (MarketUtils.isMainlandMarket(entry.stockName)) {
                        mergeStock(entry, result as ArrayList<StockQuote>, stockIndex as LinkedHashMap<String, StockQuote>, flags as LinkedHashMap<String, Pair<Boolean, Boolean>>)
                        continue
                    }
                    if (MarketUtils.isHongKongMarket(entry.stockName)) {
                        mergeStock(entry, result as ArrayList<StockQuote>, stockIndex as LinkedHashMap<String, StockQuote>, flags as LinkedHashMap<String, Pair<Boolean, Boolean>>)
                    }
                }
            } else {
                // Without a cached list, every built item passes through unchanged.
                result = items.toMutableList()
            }
            result
        }
        // Compare each price with the cached one of the same stock
        val compared = io.reactivex.internal.operators.single.SingleMap(merged) { entries ->
            val oldEntries = cachedBean?.summary?.stocks
            val stockIndex = oldEntries?.associateBy { it.stockMark }
            for (entry in entries) {
                val price = ParseUtils.parseDoubleOr(entry.currentPrice, 0.0)
                val oldEntry = stockIndex?.get(entry.stockMark)
                // An unparseable current price counts as 0.0. A stock with no cached entry is
                // compared with its own price, so its status is zero. For example, a current price
                // of "12.5" against a cached "12.0" gives a positive status, and "11.0" gives a
                // negative one.
                entry.status = price.compareTo(ParseUtils.parseDoubleOr(oldEntry?.currentPrice, price))
            }
            entries.toMutableList()
        }
        return io.reactivex.internal.operators.single.SingleMap(compared) { entries ->
            val previous = cachedBean
            // Tips and index board are carried over from the cache whenever one exists. They are
            // built from the entries only on the first load.
            val contentModule = if (previous != null) {
                previous.tips
            } else {
                val activeMainland = entries.filter {
                    MarketUtils.isMainlandMarket(it.stockName) && !MarketUtils.isTypeTwo(it.tradingStatus)
                }
                val shanghaiStocks = entries.filter {
                    MarketUtils.isShanghai(it.stockName)
                }
                val mainlandStocks = entries.filter {
                    MarketUtils.isMainlandMarket(it.stockName)
                }
                TipsConfig(vipOnly = activeMainland.isNotEmpty(), normalOnly = shanghaiStocks.isNotEmpty(), hidden = mainlandStocks.isNotEmpty())
            }
            val indexBoard = if (previous != null) previous.indexBoard else WatchlistHelper.buildDefaultIndexes(application)
            // Version -1 marks a locally built summary; `resolveUpdate` never pushes that version
            // to sync.
            val summary = PortfolioData(-1L, entries)
            cachedBean = StockPanel(contentModule, indexBoard, summary)
            entries
        }
    }
}

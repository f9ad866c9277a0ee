/*
 * Builds the Rx chains that load, update and refresh the watchlist. Each chain ends with a
 * `QuoteTransformer` map and a `QuoteErrorHandler` map bound to this view model. `resolveUpdate`
 * decides between the old and new `StockPanel` by comparing summary versions, and it skips merging
 * while `suspended` is set. Companion helpers turn quotes into sync entries and into order items
 * whose short name is placed by app language.
 */
package app.watchlist

import android.app.Application
import androidx.annotation.WorkerThread
import app.model.StockItem
import app.model.WatchlistStore
import app.widget.AppLanguage
import com.symetor.asia.middleware.manager.StockDataCallable
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.watchlist.helper.WatchlistHelper
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import stock.PortfolioData
import stock.StockPageModel
import stock.StockPanel
import stock.StockQuote
import watchlist2.WatchlistStock

class WatchlistViewModel2(application: Application) : WatchlistRepository(application) {

    /**
     * Looked up once per instance through the router; the non-null cast throws during construction
     * if the provider is missing or of another type.
     */
    val watchlistService =
        RouteManager.getProvider("/watchlist/provider/WatchlistService") as WatchlistStore

    /**
     * While true, `resolveUpdate` hands back the new panel unmerged with null prefixes.
     */
    var suspended = false

    fun loadWatchlist(): io.reactivex.internal.operators.single.SingleMap<*, *> {
        val source = fetchWatchlist()
        val update = QuoteTransformer(this, 4)
        val updated = io.reactivex.internal.operators.single.SingleMap(source, update)
        val result = QuoteErrorHandler(this, 3)
        return io.reactivex.internal.operators.single.SingleMap(updated, result)
    }

    fun updateWatchlist(list: ArrayList<String>): io.reactivex.internal.operators.single.SingleMap<*, *> {
        // Uses the overload that takes the list of codes, then adds a `QuoteSubscriber` map before
        // the shared transform and error steps.
        val source = fetchWatchlist(list, true, false)
        val sourceFunction = QuoteSubscriber(this, 1)
        val loaded = io.reactivex.internal.operators.single.SingleMap(source, sourceFunction)
        val update = QuoteTransformer(this, 2)
        val updated = io.reactivex.internal.operators.single.SingleMap(loaded, update)
        val result = QuoteErrorHandler(this, 1)
        return io.reactivex.internal.operators.single.SingleMap(updated, result)
    }

    fun fetchWatchlist(): io.reactivex.internal.operators.single.SingleMap<*, *> {
        val callable = StockDataCallable(2)
        val subscribed = io.reactivex.internal.operators.single.SingleFromCallable(callable).subscribeOn(SchedulerProvider.dispatcher)
        val mapper = QuoteFunctions(3)
        val mapped = io.reactivex.internal.operators.single.SingleMap(subscribed, mapper)
        val callbacks = QuoteCallbacks(6)
        val withCallbacks = io.reactivex.internal.operators.single.SingleDoOnSubscribe(mapped, callbacks)
        val handlers = QuoteHandlers(5)
        val withHandlers = io.reactivex.internal.operators.single.SingleDoOnSuccess(withCallbacks, handlers)
        val functions = QuoteFunctions(4)
        val withFunctions = io.reactivex.internal.operators.single.SingleDoOnError(withHandlers, functions)
        val watchlistCallbacks = WatchlistCallbacks(11)
        val mappedWatchlist = io.reactivex.internal.operators.single.SingleMap(withFunctions, watchlistCallbacks)
        val sdkMapper = com.umeng.commonsdk.RequestLogCallbacks(2)
        val mappedSdk = io.reactivex.internal.operators.single.SingleMap(mappedWatchlist, sdkMapper)
        val orderHandler = OrderCallbackHandler(9)
        // An upstream error is turned into the value from `orderHandler` instead of failing the
        // Single, so the final `QuoteSubscriber` map still runs.
        val handled = io.reactivex.internal.operators.single.SingleOnErrorReturn(mappedSdk, orderHandler, null)
        val sourceFunction = QuoteSubscriber(this, 0)
        return io.reactivex.internal.operators.single.SingleMap(handled, sourceFunction)
    }

    @Suppress("UNCHECKED_CAST")
    fun refreshWatchlist(request: Single<*>): Single<*> {
        val flatMapper = QuoteSubscriber(this, 2)
        val flatMapped = SingleFlatMap(request as Single<Any>, flatMapper as io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>>)
        val update = QuoteTransformer(this, 3)
        val updated = io.reactivex.internal.operators.single.SingleMap(flatMapped, update)
        val result = QuoteErrorHandler(this, 2)
        return io.reactivex.internal.operators.single.SingleMap(updated, result).observeOn(AndroidSchedulers.mainThread())
    }

    @WorkerThread
    fun resolveUpdate(
        prefixes: MutableList<String>?,
        old: StockPanel?,
        new: StockPanel
    ): StockPageModel {
        val indexes = new.indexBoard
        val newData = new.summary
        // With no old panel there is nothing to merge, so the new panel is returned with the given
        // prefixes.
        val oldData = old ?: return StockPageModel(prefixes, old, new)
        if (suspended == true) {
            return StockPageModel(null, old, new)
        }

        val oldVersion = oldData.summary.version
        val newVersion = newData.version
        // Example: old version 5 and new version 3 are merged and pushed. Old 5 and new -1 are
        // merged but not pushed. Equal versions are merged without a push. A newer incoming
        // version, such as old 3 and new 5, replaces the old panel as-is with null prefixes.
        if (oldVersion > newVersion) {
            val result = mergeData(old, new, indexes)
            if (newData.version > -1L) {
                // The merged summary is pushed, not the incoming one.
                pushWatchlist(result.summary)
            }
            return StockPageModel(prefixes, old, result)
        } else if (oldVersion == newVersion) {
            val result = mergeData(old, new, indexes)
            return StockPageModel(prefixes, old, result)
        } else {
            return StockPageModel(null, old, new)
        }
    }

    companion object {

        @JvmStatic
        fun pushWatchlist(data: PortfolioData) {
            val version = data.version
            val stockList =
                data.stocks.map {
                    WatchlistStock(it.stockMark, it.exchange, it.stockName, it.tradingStatus, null, null, null, null)
                }
            WatchlistHelper.syncWatchlist(version, ArrayList(stockList))
        }

        @JvmStatic
        fun buildOrderItem(stock: StockQuote): StockItem {
            val disclaimer = stock.shortName
            return when {
                AppLanguage.isEnglish() -> StockItem(
                    stock.stockMark,
                    stock.stockName,
                    stock.exchange,
                    stock.tradingStatus,
                    null,
                    null,
                    disclaimer
                )

                AppLanguage.isTraditionalChinese() -> StockItem(
                    stock.stockMark,
                    stock.stockName,
                    stock.exchange,
                    stock.tradingStatus,
                    null,
                    disclaimer,
                    null
                )

                AppLanguage.isSimplifiedChinese() -> StockItem(
                    stock.stockMark,
                    stock.stockName,
                    stock.exchange,
                    stock.tradingStatus,
                    disclaimer,
                    null,
                    null
                )

                else -> StockItem(stock.stockMark, stock.stockName, stock.exchange, stock.tradingStatus, null, null, null)
            }
        }
    }
}

/*
 * Groups watchlist helpers: building the default index board, starting a watchlist load and
 * sending the local watchlist to the server. buildDefaultIndexes makes six index entries through
 * createIndexItem, which gives each a click action that opens the stock page and a placeholder
 * quote. loadWatchlist chains a callable with subscribe, success and error hooks and subscribes at
 * once. syncWatchlist maps stocks to request items and posts them with a version on the io
 * scheduler, handling the result on the main thread.
 */
package com.symetor.asia.watchlist.helper

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.symetor.asia.account.controller.WatchlistVersionConsumer
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.watchlist.WatchlistItem
import com.symetor.asia.network.model.watchlist.WatchlistUpdate
import com.symetor.asia.network.model.watchlist.WatchlistUpdateReq
import com.symetor.asia.network.model.watchlist.WatchlistUpdateResp
import com.symetor.asia.watchlist.R
import index.IndexEntry
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import java.util.concurrent.Callable
import com.symetor.asia.resource.widget.stock.QuoteData
import app.observer.BackgroundTask
import app.barcode.ActionDispatcher
import app.market.callback.ActionDispatcher as UpdateLogger
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import app.order.RouteHelper
import stock.IndexBoard
import watchlist2.WatchlistResponse
import watchlist2.WatchlistStock

object WatchlistHelper {

    @JvmStatic
    fun buildDefaultIndexes(context: Context): IndexBoard {
        // The board's two leading strings are left empty; only the list of entries is filled.
        return IndexBoard(
            "",
            "",
            listOf(
                createIndexItem(context, R.string.watchlist_hsi, "hk", "HSI", "070102"),
                createIndexItem(context, R.string.watchlist_hscei, "hk", "HSCEI", "070102"),
                createIndexItem(context, R.string.watchlist_hscci, "hk", "HSCCI", "070102"),
                createIndexItem(context, R.string.watchlist_shcomp, "sh", "000001", "070101"),
                createIndexItem(context, R.string.watchlist_sz50, "sh", "000016", "070101"),
                createIndexItem(context, R.string.watchlist_sz180, "sh", "000010", "070101")
            )
        )
    }

    @JvmStatic
    fun createIndexItem(context: Context, nameRes: Int, marketCode: String, stockCode: String, stockType: String): IndexEntry {
        // The name is resolved once, so the click route and the quote both use the same localized
        // text.
        val name = context.getString(nameRes)
        // The lambda keeps a reference to the given context, which the route call uses when the
        // entry is tapped.
        val jumpAction = {
            RouteHelper.openStockPage(context, marketCode, name, stockCode, stockType)
        }

        // Placeholder quote until real market data arrives
        return IndexEntry(
            View.OnClickListener { jumpAction() },
            QuoteData(
                name,
                "--",
                "--",
                "",
                ContextCompat.getColor(
                    context,
                    R.color.resource_skin_color_text90_7a7f91
                ),
                false,
                0
            ),
            marketCode,
            stockType,
            stockCode
        )
    }

    /**
     * Builds the Single by constructing the operator classes directly, the same as fromCallable
     * followed by doOnSubscribe, doOnSuccess and doOnError. The subscribe hook runs before the
     * callable and the success hook after it. On failure the error hook runs, and the error then
     * goes to RxJavaPlugins.onError, since subscribe() is given no error consumer.
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun loadWatchlist(listener: WatchlistResponse) {
        // The list is written to the secure store (BackgroundTask 1); the start, the success and a
        // failure are logged. No scheduler is set, so this runs on the calling thread.
        val source = io.reactivex.internal.operators.single.SingleFromCallable(
            BackgroundTask(listener, 1)
        )
        // The same listener is handed to the callable and to all three hooks, each with its own
        // int argument.
        val mapped = io.reactivex.internal.operators.single.SingleDoOnSubscribe(
            source,
            OrderShortCutCallback(listener, 3)
        )
        val withSuccess = io.reactivex.internal.operators.single.SingleDoOnSuccess(
            mapped,
            ActionDispatcher(listener, 23)
        )
        io.reactivex.internal.operators.single.SingleDoOnError(
            withSuccess,
            DividendErrorCallback(listener, 0)
        ).subscribe()
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun syncWatchlist(version: Long, stocks: List<WatchlistStock>) {
        // Only logged-in users have a server-side watchlist
        if (!AccountManager.instance.accountProvider.isLoggedIn()) {
            io.reactivex.disposables.Disposables.empty()
            // Returns before any request is built, so neither the version consumer nor the error
            // consumer runs for a logged-out user.
            return
        }
        // Each stock becomes an item of code, market and type, in list order; an empty list still
        // sends an update carrying the version.
        val items = stocks.map { stock ->
            WatchlistItem(
                stock.stockCode,
                stock.marketCode,
                stock.stockType
            )
        }
        // The version placed in the update is the same one given to both consumers, so the outcome
        // is tied to the version that was sent.
        WatchlistUpdate(items, version).let { update ->
            WatchlistUpdateReq(update).let { req ->
                val observed = ApiProviders.getMarketProvider().updateWatchlist(req)
                    .subscribeOn(app.rx.schedulers.SchedulerProvider.io)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // The start of the update is logged with the update sent.
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                    observed,
                    UpdateLogger(update, 1)
                ).subscribe(WatchlistVersionConsumer(version), WatchlistVersionErrorConsumer(version))
            }
        }
    }
}

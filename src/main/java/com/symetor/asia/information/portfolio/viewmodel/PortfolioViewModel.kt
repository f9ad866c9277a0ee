/*
 * Fetches pages of portfolio news for the stocks currently selected in the watchlist.
 * queryPortfolioNewsList turns the selection into a PortfolioNewsReq, runs the request on the IO
 * scheduler, passes the response through ResponseMapper, and delivers the result on the main
 * thread to PortfolioNewsConsumer, with ActionDispatcher handling errors. An empty selection skips
 * the network and posts an empty successful result to resultLiveData. The caller owns the returned
 * Disposable and must dispose it to cancel the request.
 */
package com.symetor.asia.information.portfolio.viewmodel

import account.result.AccountQueryResult
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.barcode.ActionDispatcher
import app.handlers.ResponseMapper
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.information.PortfolioNewsItem
import app.brief.data.MenuItem2
import com.symetor.asia.network.model.information.PortfolioNewsReq
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleFlatMap

class PortfolioViewModel(application: Application) : AndroidViewModel(application) {
    val resultLiveData = MutableLiveData<AccountQueryResult>()

    var pendingQuery: String? = null

    val newsList = ArrayList<MenuItem2>()

    fun queryPortfolioNewsList(
        page: Int, metadata: String?, isFirst: Boolean,
    ): Disposable {
        // The selection is read once per call, so a stock added later only appears in the next
        // query.
        val list = WatchlistServiceHolder.watchlistService.getSelectedStocks().map {
            PortfolioNewsItem(
                it.stockCode, it.marketCode
            )
        }
        if (list.isEmpty()) {
            // Assigning value calls LiveData.setValue, which requires the main thread, so this
            // method must be called from the main thread.
            resultLiveData.value =
                AccountQueryResult(false, Status.Success, ArrayList())
            // An empty Disposable lets callers dispose the result the same way on both paths.
            return Disposables.empty()
        }

        val req = PortfolioNewsReq(list, metadata, page)
        // This is the same as calling flatMap on the request. subscribeOn moves the request to IO,
        // and observeOn makes everything below it, including the error and success hooks and both
        // consumers, run on the main thread.
        val scheduled = SingleFlatMap(ApiProviders.marketProvider.queryPortfolioNews(req), ResponseMapper(2))
            .subscribeOn(SchedulerProvider.ioScheduler).observeOn(AndroidSchedulers.mainThread())
        val withFirstCallback = io.reactivex.internal.operators.single.SingleDoOnSubscribe(scheduled, ActionCallbacks(21))
        val withSecondCallback =
            io.reactivex.internal.operators.single.SingleDoOnError(withFirstCallback, RenvoNex(17))
        // For each call the subscribe hook fires first, then either the error hook or the success
        // hook, and then the matching consumer.
        return io.reactivex.internal.operators.single.SingleDoOnSuccess(withSecondCallback, MarketDataCallback(20))
            .subscribe(PortfolioNewsConsumer(this, isFirst), ActionDispatcher(this, 8))
    }
}

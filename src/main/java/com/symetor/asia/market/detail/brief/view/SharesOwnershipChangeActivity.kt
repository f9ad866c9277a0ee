/*
 * Shows a stock's ownership changes as a list loaded page by page, using the last row's idx as the
 * cursor. loadData asks for 20 rows on the first page and 10 after that, through
 * presenter.loadBriefData keyed by stock. BriefResultHandler runs on subscription and
 * ResultDispatcher handles each page. Errors go first to ResultCallback(11) and then to
 * ActionCallback. Unlike the buyback screen, the finally runnable wraps only the source, inside
 * the lifecycle and error hooks.
 */
package com.symetor.asia.market.detail.brief.view

import app.callback2.ActionCallback
import app.callback.ResultCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.adapter.StockOwnerChangeAdapter
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import app.market.callback.ResultDispatcher
import app.handlers.ResponseMapper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.observable.ObservableDoFinally
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle
import io.reactivex.internal.operators.single.SingleFlatMap
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/market/SharesOwnershipChangeActivity")
class SharesOwnershipChangeActivity : AbsStockBriefActivity() {
    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    /**
     * Created in initViews, before loadData reads its items to find the cursor.
     */
    lateinit var adapter: StockOwnerChangeAdapter

    override fun getTitleRes(): Int = R.string.market_holding_change

    override fun initViews() {
        adapter = StockOwnerChangeAdapter(recyclerView, true)
        recyclerView.adapter = adapter

        adapter.setOnLoadMoreListener(DividendErrorCallback(this, 21))
    }

    override fun loadData() {
        val size = adapter.items.size
        var idx: Long? = null

        // An empty adapter means a first load: the loading state is shown and idx stays null.
        // Otherwise the last row, which must be a StockOwnershipChgModel, gives the cursor. For
        // example, with 20 rows loaded the next request passes items[19].idx with a limit of 10.
        if (size > 0) {
            val item = adapter.items[size - 1]
            idx = (item as HKCompanyResp.StockOwnershipChgModel).idx
        } else {
            stateLayout.showLoading()
        }

        val marketCode = getMarketCode()
        val stockCode = getStockCode()
        // The first page asks for 20 rows, following pages for 10
        val limit = if (idx == null) 20 else 10
        val request = ApiProviders.getMarketProvider().getOwnershipChanges(marketCode, stockCode, limit, idx)
        // The cache key is "owner_ship" directly followed by the market and stock codes. The
        // cursor is passed along so the presenter can tell a first page from a later one.
        val observable = presenter.loadBriefData("owner_ship$marketCode$stockCode", idx,
                SingleFlatMap(request
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(AndroidSchedulers.mainThread()), ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher))

        // The DoFinally sits on the inner source, so BrokerHoldingActionRunnable(this, 5) runs
        // when that source ends or is disposed, and this is independent of the outer hooks.
        val finallyObservable = ObservableDoFinally(observable, BrokerHoldingActionRunnable(this, 5))
        // The handler with code 8 runs on subscription. ResultCallback(11) runs on error before
        // ActionCallback(this, 8), which is the subscriber's error consumer, so failures do not
        // reach ON_ERROR_MISSING here.
        val disposable = ObservableDoOnLifecycle(finallyObservable, BriefResultHandler(this, idx, 8), Functions.EMPTY_ACTION).doOnError(ResultCallback(11))
                .subscribe(ResultDispatcher(this, idx, 11), ActionCallback(this, 8), Functions.EMPTY_ACTION)
        destroyDisposables.add(disposable)
    }
}

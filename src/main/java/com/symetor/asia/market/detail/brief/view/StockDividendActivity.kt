/*
 * Shows a stock's dividend history as a paged list. initViews puts a HKDividendsAdapter on the
 * base class's recyclerView and attaches a load-more listener. loadData asks the market provider
 * for the next page through the presenter, keyed by market and stock code and resuming from the
 * last loaded dividend's idx.
 */
package com.symetor.asia.market.detail.brief.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.adapter.HKDividendsAdapter
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable2
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import app.callback.ResultCallback as CommonConsumers
import io.reactivex.internal.functions.Functions
import io.reactivex.android.schedulers.AndroidSchedulers
import app.handlers.ResponseMapper
import app.rx.schedulers.SchedulerProvider

@Route(path = "/market/StockDividendActivity")
open class StockDividendActivity : AbsStockBriefActivity() {
    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Title, layout, initViews and loadData are final, so subclasses of this open activity cannot
     * change them.
     */
    final override fun getTitleRes(): Int =
        R.string.market_dividend
    final override fun getLayoutRes(): Int =
        R.layout.market_hk_dividends_holder_item_header

    final override fun initViews() {
        // loadData reads dividendAdapter.items, so this must run before it; until then the
        // lateinit field throws UninitializedPropertyAccessException.
        dividendAdapter = HKDividendsAdapter(recyclerView, true)
        recyclerView.adapter = dividendAdapter
        dividendAdapter.setOnLoadMoreListener(OrderShortCutCallback(this, 20))

    }

    final override fun loadData() {
        val itemCount = dividendAdapter.items.size
        // The next-page cursor is the last item's idx, so that item must be a DividendsModel or
        // the cast throws. An empty list means a first load: the loading state is shown and
        // nextIdx stays null.
        val nextIdx = if (itemCount > 0) {
            (dividendAdapter.items[itemCount - 1] as HKCompanyResp.DividendsModel).idx
        } else {
            stateLayout.showLoading()
            null
        }

        // A first load asks for 20 rows and later pages ask for 10. For example, with 20 rows
        // loaded, nextIdx is item 19's idx and pageSize is 10.
        val bs = presenter.loadBriefData(
            "dividend$marketCode$stockCode",
            nextIdx,
            ApiProviders.marketProvider.getDividends(
                market = marketCode,
                stockCode = stockCode,
                pageSize = if (nextIdx == null) 20 else 10,
                nextIdx = nextIdx
            )
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper(2))
                .subscribeOn(SchedulerProvider.io)
        ).doFinally(BrokerHoldingActionRunnable2(this, 7))
            .doAfterNext(ActionCallback(this, nextIdx, 8))
            .doOnError(CommonConsumers(17))
            .subscribe(
                BriefResultHandler(this, nextIdx, 9),
                DividendErrorCallback(this, 22),
                Functions.EMPTY_ACTION
            )
        destroyDisposables.add(bs)
    }

    lateinit var dividendAdapter: HKDividendsAdapter
}

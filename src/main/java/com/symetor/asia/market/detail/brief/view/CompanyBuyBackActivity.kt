/*
 * Shows a stock's share buybacks as a list loaded page by page. Each page's cursor comes from the
 * idx of the last row in the adapter. loadData issues the request through presenter.loadBriefData,
 * keyed by stock. The stream then calls BuyBackConsumer with flag 0 on subscription and flag 1 for
 * each result, and calls ResultCallback(10) on error. A BrokerHoldingActionRunnable runs at the
 * end.
 */
package com.symetor.asia.market.detail.brief.view

import brief.BuyBackConsumer
import app.callback.ResultCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.adapter.CompanyBuyBackAdapter
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import app.handlers.ResponseMapper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.observable.ObservableDoFinally
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle
import io.reactivex.internal.operators.single.SingleFlatMap
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/market/CompanyBuyBackActivity")
class CompanyBuyBackActivity : AbsStockBriefActivity() {
    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
    /**
     * Created in initViews, and loadData reads its items, so initViews has to run before the first
     * loadData.
     */
    lateinit var adapter: CompanyBuyBackAdapter

    override fun getTitleRes(): Int = R.string.market_company_buy_back

    override fun getLayoutRes(): Int = R.layout.market_company_buy_back_holder_item_header

    override fun initViews() {
        adapter = CompanyBuyBackAdapter(recyclerView, true)
        recyclerView.adapter = adapter

        adapter.setOnLoadMoreListener(OrderShortCutCallback(this, 18))
    }

    override fun loadData() {
        // With no rows loaded, idx stays null, the loading state is shown and the first page is
        // requested. Otherwise idx is taken from the last row, which must be a BuybackModel. For
        // example, with 30 rows the cursor is items[29].idx and the limit is 10.
        val size = adapter.items.size
        var idx: Long? = null

        if (size > 0) {
            val item = adapter.items[size - 1]
            idx = (item as HKCompanyResp.BuybackModel).idx
        } else {
            stateLayout.showLoading()
        }

        val marketCode = getMarketCode()
        val stockCode = getStockCode()
        // The first page asks for 20 rows, following pages for 10
        val limit = if (idx == null) 20 else 10
        val request = ApiProviders.getMarketProvider().getBuybacks(marketCode, stockCode, limit, idx)
        // The key joins the prefix with the market and stock codes with no separator, for example
        // "buy_back" + "HK" + "00700" gives "buy_backHK00700". The same cursor is passed to the
        // presenter as well.
        val observable = presenter.loadBriefData("buy_back$marketCode$stockCode", idx,
                SingleFlatMap(request
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(AndroidSchedulers.mainThread()), ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher))

        // The consumer with flag 0 runs on subscription and the one with flag 1 on each result.
        // The DoFinally runnable runs after termination or disposal. An error first reaches
        // ResultCallback(10) and then Functions.ON_ERROR_MISSING, which passes it to
        // RxJavaPlugins.onError.
        val handled = ObservableDoOnLifecycle(observable, BuyBackConsumer(this, idx, 0), Functions.EMPTY_ACTION).doOnError(ResultCallback(10))
        val disposable = ObservableDoFinally(handled, BrokerHoldingActionRunnable(this, 4))
                .subscribe(BuyBackConsumer(this, idx, 1), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        destroyDisposables.add(disposable)
    }
}

/*
 * Shows a stock's company executives in a single list with no paging. loadData reads the
 * executives from the cache and then from the network through Single.concat, filtering and mapping
 * each result. Each result goes to CompanyExecutiveConsumer with flag 1, and flag 0 is used on
 * subscription. Errors are logged by ResponseLogger(15) and then handled by
 * OrderShortCutCallback(this, 19). BrokerHoldingActionRunnable2 runs when the stream ends or is
 * disposed.
 */
package com.symetor.asia.market.detail.brief.view

import brief.CompanyExecutiveConsumer
import app.callback.ResponseLogger
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.adapter.CompanyExecutiveAdapter
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable2
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.StockCommonReq
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import app.handlers.ResponseMapper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.FlowableDoFinally
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle
import io.reactivex.internal.operators.flowable.FlowableDoOnEach
import io.reactivex.internal.operators.flowable.FlowableFilter
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.internal.operators.single.SingleMap
import android.support.v4.media.session.QuoteCacheCallbacks
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/market/CompanyExecutiveActivity")
class CompanyExecutiveActivity : AbsStockBriefActivity() {
    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    /**
     * Set in initViews, and the consumers given this activity are created after it, in loadData.
     */
    lateinit var adapter: CompanyExecutiveAdapter

    override fun getTitleRes(): Int = R.string.market_company_executive

    override fun initViews() {
        adapter = CompanyExecutiveAdapter(recyclerView)
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        // The cache and network calls share this one query built from the stock's market and stock
        // codes.
        val query = StockCommonReq().setMarketCode(getMarketCode()).setStockCode(getStockCode()).query
        val cacheRequest = ApiProviders.getMarketCacheProvider().getCompanyExecutivesCache(query)
        // A cache failure is turned into a value by SingleOnErrorReturn, so the concat still goes
        // on to the network read.
        val cacheSingle = SingleOnErrorReturn(
                SingleMap(SingleFlatMap(cacheRequest, ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(AndroidSchedulers.mainThread()),
                        android.support.v4.media.session.QuoteCacheCallbacks(14)),
                android.support.v4.media.BriefCacheCallbacks(17), null)
        // The network read has no error recovery, so its errors end the stream and reach the
        // subscriber's error callback.
        val netRequest = ApiProviders.getMarketCacheProvider().getCompanyExecutives(query)
        val netSingle = SingleMap(SingleFlatMap(netRequest, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.dispatcher)
                .observeOn(AndroidSchedulers.mainThread()),
                androidx.appcompat.graphics.drawable.CacheChainCallbacks(8))
        // Single.concat emits the cache result first and the network result second. Each one
        // passes the filter and map, and the consumer with flag 0 runs once on subscription,
        // before any request is made.
        val observable = FlowableDoOnLifecycle(
                FlowableMap(FlowableFilter(
                        Single.concat(cacheSingle, netSingle), QuoteCacheCallbacks(8)),
                        androidx.appcompat.graphics.drawable.CacheChainCallbacks(5)),
                CompanyExecutiveConsumer(this, 0), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION)
        // The DoOnEach logs errors with ResponseLogger(15) before the subscriber's error callback
        // runs. The DoFinally is the outermost operator, so its runnable runs after either outcome
        // or on disposal.
        val disposable = FlowableDoFinally(
                FlowableDoOnEach(observable, Functions.emptyConsumer(), ResponseLogger(15), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION),
                BrokerHoldingActionRunnable2(this, 5))
                .subscribe(CompanyExecutiveConsumer(this, 1), OrderShortCutCallback(this, 19),
                        Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE)
        destroyDisposables.add(disposable)
    }
}

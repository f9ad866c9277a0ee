/*
 * Shows a stock's share splits in a single list with no paging. loadData chains a cache read and a
 * network read with Single.concat. Each result is filtered and mapped, and the consumer is
 * SharesSplitConsumer: flag 0 runs on subscription and flag 1 on each result. ResponseLogger(16)
 * logs errors, and BrokerHoldingActionRunnable2 runs when the stream ends or is disposed.
 */
package com.symetor.asia.market.detail.brief.view

import brief.SharesSplitConsumer
import app.callback.ResponseLogger
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.adapter.ShareSplitAdapter
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable2
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.StockCommonReq
import app.handlers.ResponseMapper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.FlowableDoFinally
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle
import io.reactivex.internal.operators.flowable.FlowableDoOnEach
import io.reactivex.internal.operators.flowable.FlowableFilter
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/market/SharesSplitActivity")
class SharesSplitActivity : AbsStockBriefActivity() {
    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    /**
     * Set in initViews, before loadData subscribes consumers that are given this activity.
     */
    lateinit var adapter: ShareSplitAdapter

    override fun getTitleRes(): Int = R.string.market_split_share

    override fun initViews() {
        adapter = ShareSplitAdapter(recyclerView, false)
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        // The cache and network calls share this one query for the current market and stock code.
        val query = StockCommonReq().setMarketCode(getMarketCode()).setStockCode(getStockCode()).query
        val cacheRequest = ApiProviders.getMarketCacheProvider().getShareSplitsCache(query)
        // SingleOnErrorReturn turns a cache failure into a value from its callback, so the concat
        // continues to the network read.
        val cacheSingle = SingleOnErrorReturn(
                SingleMap(SingleFlatMap(cacheRequest, ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(AndroidSchedulers.mainThread()),
                        androidx.appcompat.graphics.drawable.CacheChainCallbacks(11)),
                android.support.v4.media.BriefCacheCallbacks(16), null)
        // The network read has no error recovery of its own, so its failure ends the stream.
        val netRequest = ApiProviders.getMarketCacheProvider().getShareSplits(query)
        val netSingle = SingleMap(SingleFlatMap(netRequest, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.dispatcher)
                .observeOn(AndroidSchedulers.mainThread()),
                android.support.v4.media.session.QuoteCacheCallbacks(11))
        // Single.concat emits the cache result and then the network result, each filtered and
        // mapped. The consumer with flag 0 runs once when the chain is subscribed.
        val observable = FlowableDoOnLifecycle(
                FlowableMap(FlowableFilter(
                        Single.concat(cacheSingle, netSingle), android.support.v4.media.BriefCacheCallbacks(13)),
                        androidx.appcompat.graphics.drawable.CacheChainCallbacks(12)),
                SharesSplitConsumer(this, 0), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION)
        // Errors are logged by ResponseLogger(16) and then reach Functions.ON_ERROR_MISSING, which
        // passes them to RxJavaPlugins.onError. The DoFinally runnable runs after success, error
        // or disposal.
        val disposable = FlowableDoFinally(
                FlowableDoOnEach(observable, Functions.emptyConsumer(), ResponseLogger(16), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION),
                BrokerHoldingActionRunnable2(this, 6))
                .subscribe(SharesSplitConsumer(this, 1), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE)
        // Kept in the inherited destroyDisposables collection together with the activity's other
        // subscriptions.
        destroyDisposables.add(disposable)
    }
}

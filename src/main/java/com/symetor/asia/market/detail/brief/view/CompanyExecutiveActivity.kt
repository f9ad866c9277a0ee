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
import io.reactivex.internal.operators.flowable.FlowableDoFinally
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.h_2
import io.reactivex.internal.operators.flowable.n_2
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.f_2
import mapper.ResultMapper
import io.reactivex.Single as RxSingle
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers as UiSchedulers

@Route(path = "/market/CompanyExecutiveActivity")
class CompanyExecutiveActivity : AbsStockBriefActivity() {
    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    lateinit var adapter: CompanyExecutiveAdapter

    override fun getTitleRes(): Int = R.string.market_company_executive

    override fun initViews() {
        adapter = CompanyExecutiveAdapter(recyclerView)
        recyclerView.adapter = adapter
    }

    /**
     * Nothing is paged here. Each load fetches the whole executive list, first from cache and then
     * from the network, on the same query.
     */
    override fun loadData() {
        val query = StockCommonReq().setMarketCode(getMarketCode()).setStockCode(getStockCode()).query
        val cacheRequest = ApiProviders.getMarketCacheProvider().getCompanyExecutivesCache(query)
        // The cache result is mapped on SchedulerProvider.dispatcher and observed on the main
        // thread, the same as the network single below.
        val cacheSingle = io.reactivex.internal.operators.single.g_2(
                f_2(SingleFlatMap(cacheRequest, ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(UiSchedulers.mainThread()),
                        android.support.v4.media.session.g_2(14)),
                android.support.v4.media.a_2(17))
        val netRequest = ApiProviders.getMarketCacheProvider().getCompanyExecutives(query)
        val netSingle = f_2(SingleFlatMap(netRequest, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.dispatcher)
                .observeOn(UiSchedulers.mainThread()),
                androidx.appcompat.graphics.drawable.a_2(8))
        // CompanyExecutiveConsumer appears twice: mode 0 inside the chain, and mode 1 as the
        // subscriber's onNext.
        val observable = h_2(
                n_2(io.reactivex.internal.operators.flowable.j_2(
                        RxSingle.concat(cacheSingle, netSingle), ResultMapper(8)),
                        androidx.appcompat.graphics.drawable.a_2(5)),
                CompanyExecutiveConsumer(this, 0))
        // Failures go to OrderShortCutCallback(this, 19) instead of Functions.e. The finally
        // action runs on completion, error or dispose.
        val disposable = FlowableDoFinally(
                io.reactivex.internal.operators.flowable.g_2(observable, ResponseLogger(15)),
                BrokerHoldingActionRunnable2(this, 5))
                .c(CompanyExecutiveConsumer(this, 1), OrderShortCutCallback(this, 19),
                        FlowableInternalHelper.RequestMax.INSTANCE)
        compositeDisposable.f(disposable)
    }
}

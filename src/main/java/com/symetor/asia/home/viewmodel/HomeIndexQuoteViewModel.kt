/*
 * Fetches quotes for a fixed list of three Hong Kong index codes and exposes quoteLiveData for
 * them. loadData builds one Single: the market provider's index-quote request runs on
 * SchedulerProvider.dispatcher and is delivered on the main thread. It is then flat-mapped through
 * a ResponseMapper and wrapped with subscribe, error and success hooks. HomeQuoteConsumer receives
 * success and DisposeErrorHandler receives failure, and both are handed the composite and the
 * onError callback.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.brief.data.ValueListHolder
import app.handlers.ResponseMapper
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import com.symetor.asia.middleware.net.ApiProviders
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.network.model.home.IndexQuoteReq
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFlatMap

class HomeIndexQuoteViewModel(application: Application) : HomeBaseViewModel(application) {

    val quoteLiveData = MutableLiveData<ValueListHolder>()
    override fun loadData(onError: (Throwable?) -> Unit): ArrayList<Disposable> {
        val quoteDisposable = CompositeDisposable()
        val marketProvider = ApiProviders.marketProvider
        val statusTextIds = TradeStatusHelper.statusTextIds
        // Hang Seng, HS China Enterprises and HS China-Affiliated Corporations indexes
        val hkIndexQuoteRequest = io.reactivex.internal.operators.single.SingleDoOnSuccess(
            io.reactivex.internal.operators.single.SingleDoOnError(
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                    SingleFlatMap(
                        marketProvider
                            .indexQuote(IndexQuoteReq(listOf("hkHSI", "hkHSCEI", "hkHSCCI")))
                            .subscribeOn(SchedulerProvider.dispatcher)
                            .observeOn(AndroidSchedulers.mainThread()),
                        ResponseMapper(2)
                    ),
                    RenvoNex(15)
                ),
                MarketDataCallback(18)
            ),
            ActionCallbacks(19)
        ).subscribe(HomeQuoteConsumer(this, quoteDisposable,onError, 1), DisposeErrorHandler(quoteDisposable,onError, 0))
        // The subscription is owned by the composite, so disposing it cancels the request.
        quoteDisposable.add(hkIndexQuoteRequest)
        // A one-element list, matching the base contract of returning every disposable the refresh
        // created.
        return arrayListOf(quoteDisposable)
    }
}

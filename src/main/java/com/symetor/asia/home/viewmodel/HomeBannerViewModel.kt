/*
 * Loads the home banner list for the current server language and exposes bannerLiveData for it.
 * loadData builds one RxJava Single that queries the CMS provider and runs the reply through a
 * ResponseMapper. Subscribe, error and success side-effect hooks are layered over it.
 * HomeDataConsumer handles success and NoticeErrorHandler handles failure, and both receive the
 * composite disposable and the onError callback. The composite is returned so the caller can
 * cancel a request that is still running.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.brief.data.ItemListHolder
import app.handlers.ResponseMapper
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFlatMap

class HomeBannerViewModel(application: Application) : HomeBaseViewModel(application) {

    val bannerLiveData = MutableLiveData<ItemListHolder>()
    override fun loadData(onError: (Throwable?) -> Unit): ArrayList<Disposable> {
        val bannerDisposable = CompositeDisposable()
        // The operators are nested from the inside out, so the subscribe hook runs when the chain
        // is subscribed. Because observeOn sits inside the hooks, the error and success hooks run
        // on the main thread. Here the mapper runs before the thread switch, on the dispatcher
        // thread.
        val bannerRequest = io.reactivex.internal.operators.single.SingleDoOnSuccess(
            io.reactivex.internal.operators.single.SingleDoOnError(
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                    SingleFlatMap(ApiProviders.cmsProvider.queryBanner(ServerConfigLanguage.currentLanguage()), ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(AndroidSchedulers.mainThread()),
                    MarketRequestHandler(14)
                ),
                ResponseDispatcher(6)
            ),
            ResultHandler(12)
        ).subscribe(HomeDataConsumer(this, bannerDisposable, onError, 1), NoticeErrorHandler(bannerDisposable, onError, 0))
        // Disposing the composite cancels the request and with it all later callbacks.
        bannerDisposable.add(bannerRequest)
        return arrayListOf(bannerDisposable)
    }
}

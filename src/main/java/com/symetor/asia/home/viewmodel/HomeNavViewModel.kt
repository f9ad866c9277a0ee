/*
 * Loads the home navigation groups from the home service in the current server language and
 * exposes them in pageModel. loadData builds one RxJava Single chain and ties its subscription to
 * a fresh CompositeDisposable. It hands that composite to both the success task and the error
 * handler, so either one can dispose it before running the callback.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import app.brief.data.GroupListHolder
import app.handlers.ResponseMapper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFlatMap
import app.mapper.ViewUpdateTask

class HomeNavViewModel(application: Application) : HomeBaseViewModel(application) {
    val pageModel = MutableLiveData<GroupListHolder>()

    /**
     * Returns a one-element list. A caller such as HomeViewModelManager treats the request as
     * finished once this composite is disposed.
     */
    override fun loadData(callback: (Throwable?) -> Unit): ArrayList<Disposable> {
        val disposable = CompositeDisposable()
        val request = ApiProviders.getHomeService().getHomeNavs(ServerConfigLanguage.currentLanguage())
        // unwrap the response, then deliver the result on the main thread scheduler
        val observedRequest = SingleFlatMap(request, ResponseMapper(2))
            .subscribeOn(app.rx.schedulers.SchedulerProvider.io)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Each hook wraps the previous Single, so the subscribe, error and success hooks all run
        // before the final consumers receive the result.
        val processedRequest = io.reactivex.internal.operators.single.SingleDoOnSubscribe(observedRequest, MarketRequestHandler(12))
        val handledRequest = io.reactivex.internal.operators.single.SingleDoOnError(processedRequest, ResponseDispatcher(4))
        disposable.add(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(handledRequest, ResultHandler(10))
                .subscribe(ViewUpdateTask(this, 1, disposable, callback), ErrorHandler(disposable, callback, 0))
        )
        return arrayListOf(disposable)
    }
}

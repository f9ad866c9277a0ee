/*
 * Fetches the single latest real-time news item for the home instant news line. The request runs
 * on the io scheduler, is observed on the main thread and passes through subscribe, error and
 * success hooks. HomeQuoteConsumer then takes the result and DisposeErrorHandler takes failures;
 * both hold the shared CompositeDisposable and the caller's failure callback.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.brief.data.TextAction
import app.handlers.ResponseMapper
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import app.widget.AppLanguage
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.network.model.information.RealtimeNewsReq
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class HomeInstantNewsViewModel(application: Application) :
    HomeBaseViewModel(application) {
    val newsState = MutableLiveData<TextAction<String, String>>()

    override fun loadData(
        onLoadDataFailed: (Throwable?) -> Unit
    ): ArrayList<Disposable> {
        // Asks for one item, with num as the string "1" and the category latest, in the language
        // from server config.
        val params = RealtimeNewsReq().setLang(ServerConfigLanguage.currentLanguage())
            .setEnglish(AppLanguage.isEnglish())
            .setNum("1")
            .query
        val disposables = CompositeDisposable()
        val request = ApiProviders.cmsProvider.getRealtimeNews("latest", params)
            .flatMap(ResponseMapper(2))
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                io.reactivex.internal.operators.single.SingleDoOnError(
                    io.reactivex.internal.operators.single.SingleDoOnSubscribe(request, MarketRequestHandler(13)),
                    ResponseDispatcher(5)
                ),
                ResultHandler(11)
            ).subscribe(
                HomeQuoteConsumer(this, disposables, onLoadDataFailed, 0),
                DisposeErrorHandler(disposables, onLoadDataFailed, 1),
            )
        )
        // The one composite is wrapped in a list; disposing it cancels the request.
        return arrayListOf(disposables)
    }
}

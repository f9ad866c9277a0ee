/*
 * Starts a query for an expert's comment list and routes its outcome through callbacks bound to
 * this view model. The request carries the current server language and runs on the background
 * scheduler. Its results are delivered on the main thread, and the response is unwrapped before
 * the subscribe, success and error hooks see it. The returned observer is the handle a caller
 * keeps to dispose the query.
 */
package com.symetor.asia.information.comment.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import app.market.callback.ActionDispatcher
import app.handlers.ResponseMapper
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.android.schedulers.AndroidSchedulers
import results.TradeResult
import app.rx.schedulers.SchedulerProvider

class CommentViewModel(application: Application) : AndroidViewModel(application) {

    val commentLiveData: MutableLiveData<TradeResult> = MutableLiveData()

    val cachedItems: ArrayList<Any> = ArrayList()

    fun queryExpertCommentList(
        categoryId: Int,
        category: String,
        expertId: String?
    ): ConsumerSingleObserver<*> {
        // Read on each call, so a language change applies to the next query.
        val language = ServerConfigLanguage.currentLanguage()
        val source = SingleFlatMap(
            ApiProviders.getCmsProvider().queryCommentList(category, language, expertId, categoryId),
            ResponseMapper(2)
        ).subscribeOn(SchedulerProvider.background).observeOn(AndroidSchedulers.mainThread())
        // Hooks wrap from the inside out: subscribe, then success, then error. The cast holds
        // because Single.subscribe with two consumers returns a ConsumerSingleObserver.
        return SingleDoOnError(
            SingleDoOnSuccess(SingleDoOnSubscribe(source, ResultHandler(7)), MarketRequestHandler(10)),
            ResponseDispatcher(2)
        ).subscribe(
            CommentListConsumer(expertId, this),
            ActionDispatcher(this, 5)
        ) as ConsumerSingleObserver<*>
    }
}

/*
 * Loads the two sources behind the home top tips, the market real-time info and the active notify
 * links, and turns them into dismissable entries in an EntryListHolder for tipsLiveData. loadData
 * starts both requests, and each one is owned by its own CompositeDisposable that its success or
 * error consumer disposes before calling back. buildTipsModel reads marketCloseItems and
 * noticeItems and filters out entries the user has dismissed. Dismissed entries are remembered in
 * marketCloseSet and linkIds for the life of the view model.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.network.model.home.MarketCloseItem
import com.symetor.asia.network.model.home.NoticeActiveItem
import app.brief.data.ClickableLink
import app.brief.data.EntryListHolder
import app.handlers.ResponseMapper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFlatMap
import app.mapper.ViewUpdateTask

class HomeTopTipsViewModel(application: Application) : HomeBaseViewModel(application) {
    /**
     * Markets whose closure tip was dismissed. A null market is stored as the empty string.
     */
    val marketCloseSet: LinkedHashSet<String> = linkedSetOf()
    /**
     * Link ids of dismissed notices, matched with contains.
     */
    val linkIds: ArrayList<String> = arrayListOf()
    val marketCloseItems: ArrayList<MarketCloseItem> = arrayListOf()
    val noticeItems: ArrayList<NoticeActiveItem> = arrayListOf()
    val tipsLiveData = MutableLiveData<EntryListHolder>()

    override fun loadData(callback: (Throwable?) -> Unit): ArrayList<Disposable> {
        val mriDisposables = CompositeDisposable()
        val mriRequest = ApiProviders.getHomeService().getMarketRealTimeInfo()
        // unwrap the response, then deliver the result on the main thread scheduler
        val mriObserved = SingleFlatMap(mriRequest, ResponseMapper(2))
            .subscribeOn(app.rx.schedulers.SchedulerProvider.io)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val mriProcessed = io.reactivex.internal.operators.single.SingleDoOnSubscribe(mriObserved, ResponseDispatcher(15))
        val mriHandled = io.reactivex.internal.operators.single.SingleDoOnError(mriProcessed, ResultHandler(20))
        mriDisposables.add(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(mriHandled, ResponseDispatcher(0))
                .subscribe(
                    ViewUpdateTask(this, 2, mriDisposables, callback),
                    ErrorHandler(mriDisposables, callback, 1)
                )
        )

        // The notice request runs independently of the one above, so either one may finish first.
        val noticeDisposables = CompositeDisposable()
        val noticeRequest = ApiProviders.getHomeService()
            .getActiveLink("notify", ServerConfigLanguage.currentLanguage())
        val noticeObserved = SingleFlatMap(noticeRequest, ResponseMapper(2))
            .subscribeOn(app.rx.schedulers.SchedulerProvider.io)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val noticeProcessed = io.reactivex.internal.operators.single.SingleDoOnSubscribe(noticeObserved, ResultHandler(6))
        val noticeHandled = io.reactivex.internal.operators.single.SingleDoOnError(noticeProcessed, MarketRequestHandler(9))
        noticeDisposables.add(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(noticeHandled, ResponseDispatcher(1))
                .subscribe(
                    HomeDataConsumer(this, noticeDisposables, callback, 2),
                    NoticeErrorHandler(noticeDisposables, callback, 1)
                )
        )
        // Returning both composites makes HomeViewModelManager wait until both are disposed before
        // it reports a status.
        return arrayListOf(mriDisposables, noticeDisposables)
    }

    fun buildTipsModel(): EntryListHolder? {
        val tips = arrayListOf<ClickableLink>()
        marketCloseItems.forEach { item ->
            if (marketCloseSet.contains(item.market ?: "")) return@forEach
            tips.add(
                ClickableLink(
                    "",
                    item.reason ?: "",
                    action = {
                        marketCloseSet.add(item.market ?: "")
                        tipsLiveData.value = buildTipsModel()
                    }
                )
            )
        }
        noticeItems.forEach { item ->
            if (item.showType != "lasting") {
                return@forEach
            }
            if (linkIds.contains(item.linkId ?: "")) return@forEach
            tips.add(
                ClickableLink(
                    item.jumpUrl ?: "",
                    item.title ?: "",
                    action = {
                        linkIds.add(item.linkId ?: "")
                        tipsLiveData.value = buildTipsModel()
                    }
                )
            )
        }
        // Null, rather than an empty holder, tells observers there is nothing to show, for example
        // once every tip has been dismissed.
        if (tips.isEmpty()) {
            return null
        }
        return EntryListHolder(entries = tips)
    }
}

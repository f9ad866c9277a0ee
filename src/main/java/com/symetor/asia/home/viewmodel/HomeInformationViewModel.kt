/*
 * Loads the home news card. If the watchlist has selected stocks, it asks the market provider for
 * news on those holdings; otherwise it asks the CMS provider for ten market headlines. newsState
 * is set before either request starts, so observers see the more-action config at once. Either
 * request runs on the io scheduler, is observed on the main thread, passes through subscribe,
 * error and success hooks, and is handed to consumers that receive this view model and the shared
 * CompositeDisposable. The composite is returned so the caller can cancel whichever request was
 * started.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.brief.data.MoreActionConfig
import app.handlers.ResponseMapper
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import app.widget.AppLanguage
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.network.model.information.PortfolioNewsItem
import com.symetor.asia.network.model.information.PortfolioNewsReq
import com.symetor.asia.network.model.information.RealtimeNewsReq
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class HomeInformationViewModel(application: Application) : HomeBaseViewModel(application) {
    /**
     * Written with setValue, so loadNews must be called on the main thread.
     */
    val newsState = MutableLiveData<MoreActionConfig>()

    override fun loadData(
        onLoadDataFailed: (Throwable?) -> Unit
    ): ArrayList<Disposable> {
        // Wraps the one composite from loadNews in a list to fit the base class; disposing it
        // cancels the request that was started.
        return arrayListOf(loadNews(onLoadDataFailed))
    }

    /**
     * Defaults to IgnoreErrorAction, so callers that pass nothing, such as the refresh actions,
     * have their failures dropped.
     */
    fun loadNews(onLoadDataFailed: (Throwable?) -> Unit = IgnoreErrorAction): Disposable {
        // Each selected stock becomes a PortfolioNewsItem of stock code and market code. An empty
        // watchlist gives an empty list, which picks the market-news branch below.
        val stockList = WatchlistServiceHolder.watchlistService.getSelectedStocks().map {
            PortfolioNewsItem(it.stockCode, it.marketCode)
        }
        val moreActionCfg = MoreActionConfig(
            limit = 0,
            moreAction = MainTabSwitchAction
        )
        val isUserHaveStock = stockList.isNotEmpty()
        newsState.value = moreActionCfg

        val disposables = CompositeDisposable()

        if (isUserHaveStock) {
            // 用户有持仓，请求持仓相关资讯
            val req = PortfolioNewsReq(
                list = stockList
            )
            val request = ApiProviders.marketProvider.getPortfolioNews(req)
                .flatMap(ResponseMapper(2))
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
            // The hooks nest from the inside out: the subscribe hook wraps the request, the error
            // hook wraps that, and the outer success hook is what gets subscribed.
            disposables.add(
                io.reactivex.internal.operators.single.SingleDoOnSuccess(
                    io.reactivex.internal.operators.single.SingleDoOnError(
                        io.reactivex.internal.operators.single.SingleDoOnSubscribe(request, RenvoNex(16)),
                        MarketDataCallback(19)
                    ),
                    ActionCallbacks(20)
                ).subscribe(
                    HomeNewsConsumer(this, stockList, disposables, onLoadDataFailed, 0),
                    RefreshPageErrorHandler(this, stockList, disposables, onLoadDataFailed),
                )
            )
        } else {
            // 用户无持仓，请求市场实时资讯
            val params = RealtimeNewsReq().setLang(ServerConfigLanguage.currentLanguage())
                .setEnglish(AppLanguage.isEnglish())
                .setNum("10")
                .query
            // Asks for ten items, passed as the string "10", from the market category, with
            // language and English flag taken from current settings.
            val request = ApiProviders.cmsProvider.getRealtimeNews("market", params)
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
                    HomeDataConsumer(this, disposables, onLoadDataFailed, 0),
                    HomeNewsConsumer(this, stockList, disposables, onLoadDataFailed, 1),
                )
            )
        }

        return disposables
    }
}

/*
 * Holds the home portfolio block state and refreshes the portfolio through a provider looked up by
 * route path. refreshPortfolio passes the current session id and trade account to that provider,
 * then subscribes to the returned Single.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.router.internal.RouteManager
import app.brief.data.PortfolioMarketState
import io.reactivex.disposables.CompositeDisposable
import app.model.PortfolioContract
import app.observer.ObserverDispatcher

class HomePortfolioViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * A null or differently typed provider makes this cast throw while the view model is being
     * constructed.
     */
    val portfolioService =
        RouteManager.getProvider("/trade/provider/PortfolioListService") as PortfolioContract
    val portfolioLiveData: MediatorLiveData<PortfolioMarketState> =
        MediatorLiveData<PortfolioMarketState>().apply {
            value = PortfolioMarketState(0)
        }
    val disposables = CompositeDisposable()
    val accountObserver = ViewModelObserver(this, 0)
    val refreshHandler = ObserverDispatcher(this, 1)
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var switchAccountViewModel: SwitchAccountViewModel


    /**
     * The empty subscribe handlers keep an error from reaching the global Rx error handler.
     * errorAction is also handed to ErrorActionConsumer in the doOnError hook, and the returned
     * Disposable is left for the caller to dispose.
     */
    fun refreshPortfolio(currentTradeAccount: TradeAccountBean, errorAction: (Throwable) -> Unit) =
        io.reactivex.internal.operators.single.SingleDoOnError(
            portfolioService.refreshPortfolio(
                AccountManager.instance.accountProvider.getSessionId(), currentTradeAccount, false, errorAction
            ),
            ErrorActionConsumer(0, errorAction)
        ).subscribe({ }, { })
}

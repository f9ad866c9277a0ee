/*
 * Holds the shortcut view's latest holding as an account-tagged pair and starts portfolio requests
 * whose results PortfolioConsumer writes back into holdingLiveData.
 */
package com.symetor.asia.trade.shortcut.portfolio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.jockey.provider.TaggedCallback
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import io.reactivex.internal.observers.ConsumerSingleObserver

class PortfolioShortcutViewModel(application: Application) : AndroidViewModel(application) {
    val holdingLiveData = MutableLiveData<Pair<String, PortfolioHolding>>()
    var lastAccountId = ""

    fun observeHolding(accountId: String, marketCode: String, stockCode: String, onError: (Throwable) -> Unit): ConsumerSingleObserver<*> {
        // A different account first gets a pending holding, so the previous account's figures are
        // not shown while the new request runs.
        if (accountId != lastAccountId) {
            holdingLiveData.value = Pair(accountId, PortfolioHolding())
        }
        // The returned observer is what a caller holds to dispose the request.
        return PortfolioListServiceHolder
                .portfolioListService
                .requestPortfolioInfo(accountId)
                .subscribe(PortfolioConsumer(this, accountId, marketCode, stockCode, 0), TaggedCallback(onError, this, accountId)) as ConsumerSingleObserver<*>
    }
}

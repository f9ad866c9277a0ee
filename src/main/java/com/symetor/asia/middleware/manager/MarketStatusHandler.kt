/*
 * Handles market status results in RxJava chains, with mode choosing the path. In mode 1, accept
 * only logs a Throwable. Otherwise it reads a MarketStockResp, notifies every MarketInfoManager
 * observer, and then updates the shared market flags and the last server time. apply maps an error
 * through PortfolioViewModel.ignoreError.
 */
package com.symetor.asia.middleware.manager

import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.network.model.market.MarketStockResp
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Date

class MarketStatusHandler(val mode: Int) :
    Function<Throwable, Any>, Consumer<Any> {

    override fun accept(t: Any) {
        if(mode == 1){
            Logs.facade.error("query broker name failed,error = ${(t as Throwable).message}")
            return
        }
        val marketStockResp = t as MarketStockResp
        // Observers receive the flags as they were before this response, because the loop below
        // updates them afterwards; the new values reach observers only on the next call.
        val firstActive = MarketInfoManager.refreshRequested
        val secondActive = MarketInfoManager.refreshPending
        for(observer in MarketInfoManager.observers){
            observer.onMarketStatusChanged(firstActive,secondActive)
        }
        for (marketInfo in marketStockResp) {
            if (marketInfo == null) {
                continue
            }
            // Only hk and sh entries change flags; entries with other ids still update the time.
            when (marketInfo.exchangeId) {
                "hk" -> {
                    MarketInfoManager.refreshPending = MarketUtils.isTradingState(marketInfo.marketState)
                    MarketInfoManager.firstMarketActive = "OPEN" == marketInfo.marketState
                }

                "sh" -> {
                    MarketInfoManager.refreshRequested = MarketUtils.isTradingState(marketInfo.marketState)
                    MarketInfoManager.secondMarketActive = "OPEN" == marketInfo.marketState
                }
            }
            val serverTime = marketInfo.serverTime
            if (serverTime != null) {
                // serverTime is in seconds, so 1000 becomes a Date of 1,000,000 ms. Unparsable
                // text sets 0 and leaves lastQueryDate unchanged, and later entries overwrite
                // earlier ones.
                MarketInfoManager.lastQueryTime = serverTime.toLongOrNull() ?: 0L
                if (MarketInfoManager.lastQueryTime > 0) {
                    MarketInfoManager.lastQueryDate = Date(MarketInfoManager.lastQueryTime * 1000)
                }
            }
        }
    }

    override fun apply(t: Throwable): Any {
        return PortfolioViewModel.ignoreError(t)
    }
}

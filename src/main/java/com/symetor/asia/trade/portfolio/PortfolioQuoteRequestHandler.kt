/*
 * accept receives the request's Disposable and saves it under key, wrapped in a
 * PortfolioEmitterDisposable. The failure handler later reads that entry to fail the waiting
 * emitters. apply stores and publishes the market map the same way PortfolioBuyPowerRequestHandler
 * does, but ignores the alert element and returns Unit.
 */
package com.symetor.asia.trade.portfolio

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioQuote
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import io.reactivex.disposables.Disposable

/**
 * 报价map请求结果的处理，以及请求的登记
 *
 */
class PortfolioQuoteRequestHandler(
    val service: PortfolioMapService,
    val key: String
): Mapper<Any?, Any?>,
    Consumer<Any?> {
    override fun apply(t: Any?): Any {
        val (quote, market, _) = t as Triple<PortfolioQuote, Map<String, PortfolioMarketBean>, String>

        // ------- 更新账户对应的市场数据 -------
        service.getAccountState(key).marketDataMap = market
        // ------- 发布最新的市场数据 ---------
        service.portfolioMapData.value = key to market
        service.updateQuoteTime(key, quote, market)

        return Unit
    }

    override fun accept(t: Any?) {
        Logs.info("PortfolioMapService start to create a request, save request to api map")
        service.pendingRequests.put(key, PortfolioEmitterDisposable(t as Disposable))
    }

}

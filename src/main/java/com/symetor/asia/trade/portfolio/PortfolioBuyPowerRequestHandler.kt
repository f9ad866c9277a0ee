/*
 * Handles the outcome of one account's portfolio requests. accept receives a failure and fails
 * every single emitter queued for that account with the same throwable. apply stores a successful
 * result in the account state and publishes it. With kind 0 the result is buying power; with any
 * other kind, including the default 2, it is the quote, market map and alert triple built by
 * PortfolioQuoteMapper.
 */
package com.symetor.asia.trade.portfolio

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioQuote
import com.symetor.asia.middleware.model.StatusData
import app.event.StickyEventBus
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.model.TipsHolder

class PortfolioBuyPowerRequestHandler(
    val service: PortfolioMapService,
    val accountNumber: String,
    val kind: Int = 2
): Mapper<Any?, Any?>,
    Consumer<Any?> {
    override fun accept(t: Any?) {
        with(t as Throwable) {
            Logs.error("PortfolioMapService ${accountNumber} request failed, iterator emitter onError, error = $message")
            // The safe cast yields null when nothing is registered for the account, and then no
            // emitter is notified.
            val emitterDisposable = service.pendingRequests.get(accountNumber) as? PortfolioMapService.SingleEmitterQueue<*>
            if (emitterDisposable != null) {
                for (emitter in emitterDisposable.emitters()) {
                    emitter.onError(t)
                }
            }

        }
    }

    override fun apply(t: Any?): Any {
        return when (kind) {
            0 -> {
                val v: AccountBuyPower = t as AccountBuyPower
                service.getAccountState(accountNumber).capitalInfo.buyPower = v
                // 通知到接受服务
                service.buyPowerData.postValue(accountNumber to v)
                v
            }
            else -> {
                t as Triple<PortfolioQuote, Map<String, PortfolioMarketBean>, String>
                val (quote, market, extraAlert) = t
                // ------- 更新账户对应的市场数据 -------
                service.getAccountState(accountNumber).marketDataMap = market
                // ------- 发布最新的市场数据 ---------
                service.portfolioMapData.value = accountNumber to market

                service.updateQuoteTime(accountNumber, quote, market)

                // PortfolioQuoteMapper passes an empty string when alerts are excluded or absent,
                // so no tips event is posted in that case.
                if (extraAlert.isNotEmpty()) {
                    // 发送额外提示事件
                    StickyEventBus.getInstance().post(TipsHolder(extraAlert))
                }

                StatusData()
            }
        }

    }
}

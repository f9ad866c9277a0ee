/*
 * Each response is first compared with the service's cached default quote, which is replaced only
 * by a newer time. The markets are then built per exchange. hk and sh come from the response's
 * quote map with their own quote times, and only hk receives the portfolio's market time and
 * value. sz and us are built straight from their stock lists with time 0.
 */
package com.symetor.asia.trade.portfolio

import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioQuote
import com.symetor.asia.middleware.model.PortfolioStockBean
import com.symetor.asia.network.model.trade.resp.PortfolioQuoteResp
import app.rx.functions.Mapper

/**
 * 将报价响应转换为（报价，各市场数据，额外提示）
 *
 */
class PortfolioQuoteMapper(
    val service: PortfolioMapService,
    val accountNumber: String,
    val hkList: ArrayList<PortfolioStockBean>,
    val portfolioMarketTime: String,
    val portfolioMarketValue: String,
    val shList: ArrayList<PortfolioStockBean>,
    val szList: ArrayList<PortfolioStockBean>,
    val usList: ArrayList<PortfolioStockBean>,
    val includeExtraAlert: Boolean
): Mapper<Any?, Any?> {
    override fun apply(t: Any?): Any {
        with(t as PortfolioQuoteResp) {
            /*
                判断当前的报价时间，是否比缓存中的要新。
                如果更新则更新缓存中的数据
             */
            var tAsia = currQuoteTime?.toLongOrNull() ?: 0
            // Only a strictly newer time replaces the cached quote. With a cached time of 100, a
            // response at 120 replaces it, while 100 or 90 leaves it in place.
            if (service.defaultQuote.quoteTime < (tAsia)) {
                service.defaultQuote = PortfolioQuote(
                    tip = tip ?: "",
                    quoteTime = tAsia,
                    hkQuoteTime = hkQuoteTime?.toLongOrNull() ?: 0,
                    shQuoteTime = shQuoteTime?.toLongOrNull() ?: 0,
                    leftCount = leftCount ?: ""
                )
            }
            // This is read after the update, so it is the newest quote the service has seen, which
            // may come from an earlier response rather than this one.
            val stageQuote = service.defaultQuote
            // 构建新的市场map
            val marketMap =
                mapOf(
                    ("hk" to
                            service.buildMarketModel(
                                accountNumber, hkList,
                                (quoteMap ?: mapOf()),
                                hkQuoteTime?.toLongOrNull() ?: 0,
                                portfolioMarketTime, portfolioMarketValue
                            )),

                    ("sh" to
                            service.buildMarketModel(
                                accountNumber, shList,
                                (quoteMap ?: mapOf()),
                                shQuoteTime?.toLongOrNull() ?: 0,
                                null, null
                            )),

                    ("sz" to
                            PortfolioMarketBean(null, null, 0L, szList)),

                    ("us" to
                            PortfolioMarketBean(null, null, 0L, usList))
                )
            // When alerts are excluded the field is dropped, and a null alert also becomes an
            // empty string in the triple.
            val extraAlert = if (includeExtraAlert) extraAlert else null
            return Triple(stageQuote, marketMap, extraAlert ?: "")
        }

    }
}

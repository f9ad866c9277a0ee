/*
 * Runs as a no-argument action that builds a SecurityListInfoItem from a NewsItem and opens it
 * through RouteHelper.openSecurityInfo, together with the stock fields. Null news strings become
 * "", and a null stockInfo sends an empty string for all four stock fields.
 */
package com.symetor.asia.information.portfolio.viewmodel

import app.order.RouteHelper
import com.symetor.asia.network.model.information.NewsItem
import com.symetor.asia.network.model.information.StockResp
import com.symetor.asia.network.model.market.SecurityListInfoItem

internal class OpenSecurityInfoAction(
    private val newsItem: NewsItem, private val stockInfo: StockResp?,
) : () -> Unit {
    override fun invoke() {
        val securityInfoItem = SecurityListInfoItem(
            newsItem.newsId ?: "", newsItem.title ?: "", newsItem.time ?: ""
        )
        securityInfoItem.apply {
            // Values that are not numeric fall back to Int.MAX_VALUE
            newsSource = try {
                // parseInt does not trim, so "12" gives 12 while " 12" or "abc" throw and give
                // Int.MAX_VALUE.
                Integer.parseInt(newsItem.newsSource)
            } catch (e: NumberFormatException) {
                Int.MAX_VALUE
            }
            type = try {
                Integer.parseInt(newsItem.type)
            } catch (e: NumberFormatException) {
                Int.MAX_VALUE
            }
            source = newsItem.source ?: ""
            link = newsItem.url ?: ""
            timestamp = newsItem.timestamp ?: ""
        }

        val stockName = stockInfo?.stockName ?: ""
        val stockCode = stockInfo?.stockCode ?: ""
        val marketCode = stockInfo?.marketCode ?: ""
        val stockType = stockInfo?.stockType ?: ""

        // The arguments go in the order code, market, type, name, which differs from the order of
        // the locals above.
        RouteHelper.openSecurityInfo(
            securityInfoItem, stockCode, marketCode, stockType, stockName
        )
    }
}

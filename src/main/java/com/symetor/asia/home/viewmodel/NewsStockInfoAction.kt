/*
 * Opens the security info page for a tapped news item. It converts the NewsItem into a
 * SecurityListInfoItem and adds the related stock's identity when one is given.
 */
package com.symetor.asia.home.viewmodel

import app.order.RouteHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.information.NewsItem
import com.symetor.asia.network.model.information.StockResp
import com.symetor.asia.network.model.market.SecurityListInfoItem

internal class NewsStockInfoAction(private val newsItem: NewsItem, private val stockInfo: StockResp?) : () -> Unit {
    override fun invoke() {
        Logs.e("home information click url is ${newsItem.url}")
        val item = SecurityListInfoItem(
            newsItem.newsId ?: "",
            newsItem.title ?: "",
            newsItem.time ?: "",
        ).apply {
            // Numeric fields are parsed from strings; null or non-numeric input falls back to
            // Int.MAX_VALUE, so "3" gives 3 and "abc" gives Int.MAX_VALUE.
            setNewsSource(newsItem.newsSource?.toIntOrNull() ?: Int.MAX_VALUE)
            setType(newsItem.type?.toIntOrNull() ?: Int.MAX_VALUE)
            setSource(newsItem.source ?: "")
            setLink(newsItem.url ?: "")
            setTimestamp(newsItem.timestamp ?: "")
        }
        // With no stockInfo, all four stock fields are empty strings.
        val stockName = stockInfo?.stockName ?: ""
        val stockCode = stockInfo?.stockCode ?: ""
        val marketCode = stockInfo?.marketCode ?: ""
        val stockType = stockInfo?.stockType ?: ""
        RouteHelper.openSecurityInfo(item, stockCode, marketCode, stockType, stockName)
    }
}

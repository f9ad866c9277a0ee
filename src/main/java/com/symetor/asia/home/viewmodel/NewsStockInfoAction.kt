package com.symetor.asia.home.viewmodel

import app.order.RouteHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.information.NewsItem
import com.symetor.asia.network.model.information.StockResp
import com.symetor.asia.network.model.market.SecurityListInfoItem

/**
 * Opens the security info page for a news item. When stockInfo is null, all four stock fields are
 * passed as empty strings.
 */
internal class NewsStockInfoAction(private val newsItem: NewsItem, private val stockInfo: StockResp?) : () -> Unit {
    override fun invoke() {
        Logs.e("home information click url is ${newsItem.url}")
        val item = SecurityListInfoItem(
            newsId = newsItem.newsId ?: "",
            title = newsItem.title ?: "",
            time = newsItem.time ?: "",
        ).apply {
            // A missing or non-numeric value becomes Int.MAX_VALUE. For example, "3" gives 3 and
            // "abc" gives Int.MAX_VALUE.
            newsSource = newsItem.newsSource?.toIntOrNull() ?: Int.MAX_VALUE
            type = newsItem.type?.toIntOrNull() ?: Int.MAX_VALUE
            source = newsItem.source ?: ""
            link = newsItem.url ?: ""
            timestamp = newsItem.timestamp ?: ""
        }
        val stockName = stockInfo?.stockName ?: ""
        val stockCode = stockInfo?.stockCode ?: ""
        val marketCode = stockInfo?.marketCode ?: ""
        val stockType = stockInfo?.stockType ?: ""
        RouteHelper.openSecurityInfo(item, stockCode, marketCode, stockType, stockName)
    }
}

/*
 * When invoked, opens the item's news id and jump URL through RouteHelper, with nulls as empty
 * strings, then logs the click.
 */
package com.symetor.asia.middleware.recommend

import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.information.RecommendedItem
import app.order.RouteHelper

class RecommendItemClickAction(private val item: RecommendedItem) : (() -> Unit) {
    override fun invoke() {
        val newsId = item.newsId.orEmpty()
        RouteHelper.reportNewsAndOpen(newsId, item.jumpUrl.orEmpty())
        Logs.info("Recommend item click, news id = ${item.newsId}")
    }
}

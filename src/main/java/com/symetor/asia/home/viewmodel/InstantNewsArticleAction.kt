/*
 * Opens an instant news article's content URL in a web page titled with the article string, read
 * through the top activity. It has the same body as ArticleDetailAction.
 */
package com.symetor.asia.home.viewmodel

import app.order.RouteHelper
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.R
import com.symetor.asia.network.model.information.RealtimeNewsDetailResp

internal class InstantNewsArticleAction(private val detail: RealtimeNewsDetailResp) : () -> Unit {
    override fun invoke() {
        val contentUrl = detail.contentUrl ?: ""
        val context = AppActivityManager.instance.topActivity
        val title = context?.getString(R.string.resource_text_article) ?: ""
        RouteHelper.openWebPageWithTitle(contentUrl, title)
    }
}

/*
 * When invoked, opens the article of one comment category response in a titled web page.
 */
package com.symetor.asia.information.comment.viewmodel

import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.R
import com.symetor.asia.network.model.information.CommentCategoryDataResp
import app.order.RouteHelper

internal class ExpertCommentResultAction(private val resp: CommentCategoryDataResp) : () -> Unit {

    override fun invoke() {
        openArticle()
    }

    private fun openArticle() {
        // A null content URL becomes an empty string, and the title is empty when no activity is
        // on top.
        RouteHelper.openWebPageWithTitle(
            resp.contentUrl.orEmpty(),
            AppActivityManager.instance.topActivity?.getString(R.string.resource_text_article).orEmpty()
        )
    }
}

/*
 * Turns one page of rumor news responses into CommentItem rows and decides whether another page
 * may exist. On a load-more request it appends to the list already held in the view model,
 * otherwise it starts a new list.
 */
package com.symetor.asia.information.rumor

import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.R
import com.symetor.asia.network.model.information.RumorNewsResp
import app.hex.DateUtils
import app.rx.functions.Mapper
import com.symetor.asia.information.model.CommentItem
import app.order.RouteHelper

internal class NewsResultMapper(
    val viewModel: RumorNewsViewModel,
    val pageSize: Int,
    val isLoadMore: Boolean
) : Mapper<Any, Any> {

    override fun apply(t: Any): Any {
        // Unchecked cast; a payload that is not a List throws ClassCastException here.
        val list = t as List<RumorNewsResp?>

        // Null entries are dropped and null fields become empty strings; the click handler opens
        // the content URL with a title from the top activity.
        val commentItemList = list.mapNotNull {
            it?.let {
                CommentItem(
                    it.id ?: "",
                    it.title ?: "",
                    it.author ?: "",
                    DateUtils.formatUnixSeconds(it.updateTime, "yyyy-MM-dd HH:mm") ?: "",
                    onclick = {
                        val url = it.contentUrl ?: ""
                        val topActivity = AppActivityManager.instance.topActivity
                        val title = topActivity?.getString(R.string.resource_text_article) ?: ""
                        RouteHelper.openWebPageWithTitle(url, title)
                    })
            }
        }

        // Counts rows left after nulls are dropped: with pageSize 10, ten rows give true and nine
        // give false.
        val isHasMore = (commentItemList.size >= pageSize)
        val dataList = if (isLoadMore) {
            // This mutates the list instance the LiveData already holds, so the returned pair
            // shares it.
            viewModel.news.value?.second ?: mutableListOf<CommentItem>()
        } else {
            mutableListOf<CommentItem>()
        }
        dataList.addAll(commentItemList)
        return Pair(isHasMore, dataList)
    }
}

/*
 * Maps one page of newest-news items into display items and decides whether more pages can follow.
 * Null entries are dropped, null fields become empty strings, and update times are formatted as
 * dates to the minute.
 */
package com.symetor.asia.information.comment.viewmodel

import com.symetor.asia.network.model.information.CommentNewestNewsItem
import app.hex.DateUtils
import app.rx.functions.Mapper
import com.symetor.asia.information.model.NewsItem

class NewsLoadFailureHandler(
    private val viewModel: NewestNewsViewModel,
    private val pageSize: Int,
    private val loadMore: Boolean
) : Mapper<List<CommentNewestNewsItem?>, Pair<Boolean, MutableList<NewsItem>>> {

    override fun apply(list: List<CommentNewestNewsItem?>): Pair<Boolean, MutableList<NewsItem>> {
        val newsList: List<NewsItem> = list.map {
            if (it == null) {
                null
            } else {
                NewsItem(
                    id = it.id.orEmpty(),
                    linkId = it.linkId.orEmpty(),
                    title = it.title.orEmpty(),
                    abstract = it.abstract.orEmpty(),
                    updateTime = DateUtils.formatUnixSeconds(it.updateTime, "yyyy-MM-dd HH:mm").orEmpty(),
                    contentUrl = it.contentUrl.orEmpty(),
                    author = it.author.orEmpty(),
                    category = it.category.orEmpty(),
                    categoryName = it.categoryName.orEmpty()
                )
            }
        }.filterNotNull()
        // Counted after nulls are dropped: with pageSize 10, ten items give true and nine give
        // false, so null entries can end paging early.
        val canLoadMore: Boolean = newsList.size >= pageSize
        // when loading more, the new items are appended to the list already held by the live data
        val updateList: MutableList<NewsItem> =
            if (loadMore) viewModel.newsLiveData.value?.second as MutableList<NewsItem>? ?: mutableListOf()
            else mutableListOf()

        // On load more this mutates the very list instance held in the live data, since the cast
        // does not copy it.
        updateList.addAll(newsList)

        return canLoadMore to updateList
    }
}

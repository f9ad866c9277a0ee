package com.symetor.asia.information.model

/**
 * One row of the newest commentary list (NewestNewsItemViewBinder): built from a
 * CommentNewestNewsItem, with the time already formatted ("yyyy-MM-dd HH:mm"). A tap opens
 * [contentUrl].
 */
class NewsItem(
    val id: String,
    val linkId: String,
    val title: String,
    val abstract: String,
    val updateTime: String,
    val contentUrl: String,
    val author: String,
    val category: String,
    val categoryName: String
)

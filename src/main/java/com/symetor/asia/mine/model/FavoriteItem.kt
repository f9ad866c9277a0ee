package com.symetor.asia.mine.model

/**
 * One row of "my favorites": a collected news item. timestamp is when it was collected, in
 * seconds; type is the news list it came from (optional, realtime, rumor, comment, recommend),
 * which the row shows as its prefix; id and source identify it when it is cancelled.
 */
data class FavoriteItem(
    val id: String,
    val source: String,
    val title: String,
    val imageUrl: String,
    val timestamp: Long,
    val type: String,
    val url: String
)

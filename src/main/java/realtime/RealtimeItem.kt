package realtime

/**
 * One row of the real-time news list (RealtimeItemViewBinder): built from a
 * RealtimeNewsDetailResp as (id, linkId, title, author, thumbnail, categoryId, categoryName,
 * time "yyyy-MM-dd HH:mm", contentUrl). A tap opens [url].
 */
class RealtimeItem(
    val id: String,
    val linkId: String,
    val title: String,
    val signal: String,
    val imageUrl: String,
    val categoryId: String,
    val categoryName: String,
    val date: String,
    val url: String
)

package stock

/**
 * The latest news item known for a watchlist stock: its id and its date, as the server or the
 * local watchlist record gives them (null when unknown). A change in either marks new news.
 */
class NewsMarker(
    val newsId: String?,
    val newsDt: String?
)

package stock

/**
 * The latest notice known for a watchlist stock: its id and its date (null when unknown). A
 * change in either marks a new notice.
 */
class NoticeMarker(
    val noticeId: String?,
    val noticeDt: String?
)

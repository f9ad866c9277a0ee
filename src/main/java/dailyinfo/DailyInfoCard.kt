package dailyinfo

/**
 * One 7x24 news card, as DailyInfoMapper builds it from a DailyInfoItem: every text field is
 * non-null ("" when the server sent none). [time] is the update time in Unix seconds and [date]
 * the group (day) the card is listed under.
 */
class DailyInfoCard(
    val title: String,
    val id: String,
    val type: String,
    val contentUrl: String,
    val desc: String,
    val stock: StockBrief,
    val content: String,
    val thumbnailUrl: String,
    val pdfUrl: String,
    val author: String,
    val time: String,
    val date: String,
    val updateFlag: String,
    val isTop: String,
    val newFlag: String,
    val cardsCount: String
)

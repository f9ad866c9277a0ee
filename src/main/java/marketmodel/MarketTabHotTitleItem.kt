package marketmodel

/**
 * A hot ranking section (show type 1) of the market tab: a title, a "more" entry that opens
 * HotRankActivity with marketCode, title, reverse and listType, and three-column HotRankItem3 cells.
 */
class MarketTabHotTitleItem(
    val title: String,
    val marketCode: String,
    val reverse: Int,
    val listType: String,
    val items: List<Any>
)

package marketmodel

/**
 * A "features" ranking section (show type 3) of the market tab: a title over a grid of cells, and a
 * "more" entry that opens HotRankActivity with the section's ranking (rankListType, e.g. concept).
 */
class MarketTabFeaturesItem(
    val title: String,
    val marketCode: String,
    val reverse: Int,
    val listType: Int,
    val items: List<Any>,
    val rankListType: String
)

package portfolio

/**
 * One market's block on the portfolio page ("HK", "SH", "SZ", "US"): its holdings, the market
 * value text, the latest quote time (Unix seconds, 0 when none) and whether the block is opened
 * to show its holdings. PortfolioViewModel reuses and updates the same sections on each refresh.
 */
class MarketSection(
    val market: String,
    var stocks: List<PortfolioOperation>
) {
    var quoteTime: Long = 0

    var marketValue: String = ""

    /**
     * Null until the view model first fills the block; true opens it.
     */
    var hasSelected: Boolean? = null
}

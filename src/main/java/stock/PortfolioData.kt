package stock

/**
 * The watchlist's stocks with the watchlist version they belong to (-1 when unknown).
 */
class PortfolioData(
    val version: Long,
    val stocks: List<StockQuote>
) {
    /**
     * The mainland and the Hong Kong stocks of [stocks], kept apart for the rankings.
     */
    var shStocks: List<StockQuote> = emptyList()

    var hkStocks: List<StockQuote> = emptyList()
}

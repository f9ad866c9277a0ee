package portfolio

/**
 * The portfolio page's cost-and-profit entry; a tap routes to [url].
 */
class PortfolioStockGainItem(val url: String)

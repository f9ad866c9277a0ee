package portfolio

/**
 * One holding row of the portfolio lists: the stock, its position (number, price, market value
 * and currency, as display text) and whether its row is selected, which opens the row's
 * buy/sell panel. PortfolioViewModel flips [selected] when the row is tapped.
 */
class PortfolioOperation(
    val isDelay: Boolean,
    val marketCode: String,
    val stockName: String,
    val stockCode: String,
    val number: String,
    val price: String,
    val value: String,
    val stockType: String,
    var selected: Boolean,
    val currency: String
)

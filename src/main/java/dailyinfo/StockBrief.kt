package dailyinfo

import java.util.Locale

/**
 * The stock a 7x24 card mentions, as DailyInfoMapper builds it from the card's InformationStock.
 * The symbol carries the market in its first two letters ("hk00700"); [market] is that prefix.
 */
class StockBrief(
    val symbol: String,
    val name: String,
    val type: String,
    val changeRatio: String
) {
    /**
     * The market prefix of the symbol, in the app's lower-case market codes; "" when the symbol
     * is shorter than two characters.
     */
    val market: String
        get() = if (symbol.length >= 2) symbol.substring(0, 2).lowercase(Locale.ROOT) else ""

    fun marketCode(): String = market
}

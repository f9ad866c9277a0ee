package app.model

/**
 * One stock of the watch list, as the watchlist provider (WatchlistStore) takes and returns it.
 * The first parameter is the stock mark (market code + stock code, e.g. "hk00700"); the three
 * names are optional, callers fill only the one of the current language. Equal field values give
 * equal items (the top-searches plugin compares list hashes).
 */
class StockItem(
    stockCode: String,
    marketCode: String,
    securityCode: String,
    securityType: String,
    securityNameSC: String?,
    securityNameTC: String?,
    securityNameEN: String?
) {
    val stockMark: String = stockCode
    val marketCode: String = marketCode
    val stockCode: String = securityCode
    val stockType: String = securityType
    val simplifiedName: String? = securityNameSC
    val traditionalName: String? = securityNameTC
    val englishName: String? = securityNameEN

    override fun equals(other: Any?): Boolean =
        other is StockItem && stockMark == other.stockMark && marketCode == other.marketCode &&
            stockCode == other.stockCode && stockType == other.stockType &&
            simplifiedName == other.simplifiedName && traditionalName == other.traditionalName &&
            englishName == other.englishName

    override fun hashCode(): Int =
        listOf(stockMark, marketCode, stockCode, stockType, simplifiedName, traditionalName, englishName).hashCode()

    override fun toString(): String = "StockItem(stockMark=$stockMark, stockType=$stockType)"
}

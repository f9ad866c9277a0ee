/*
 * Carries margin stock data: an enabled flag, an optional title, a timestamp and the item list.
 */
package margin.stock

class MarginStockInfo(
    val enabled: Boolean,
    val title: String?,
    val timestamp: Long,
    val marginStockList: List<MarginStockItem2>
)

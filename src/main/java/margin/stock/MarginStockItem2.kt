package margin.stock

/**
 * One row of the margin-stock list, as MarginStockViewModel builds it from a MarginStockItem:
 * every text is non-null ("" when the server sent none), colorType is 2 when missing, and
 * delayed is true only for a delay flag of "1".
 */
class MarginStockItem2(
    val marketCode: String,
    val stockCode: String,
    val lastPrice: String,
    val changeRatio: String,
    val stockName: String,
    val englishName: String,
    val stockType: String,
    val colorType: Int,
    val mortgageRate: String,
    val delayed: Boolean
)

package stock

/**
 * One row of a market stock ranking list (StockListAdapter): code, names, last price, change
 * rate with its colour type ("1" up, "-1" down, else flat) and the market tag.
 */
class StockItem(
    @JvmField val marketCode: String,
    @JvmField val sctyId: String,
    @JvmField val name: String,
    @JvmField val secondName: String,
    @JvmField val price: String,
    @JvmField val changeRate: String,
    @JvmField val colorType: String,
    @JvmField val tagCode: String?,
    @JvmField val stockType: String,
) {
    // The click handlers' names for the same fields.
    val stockCode: String get() = sctyId
    val nameCn: String get() = name
    val nameEn: String get() = secondName
}

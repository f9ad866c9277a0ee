package app.brief.data

/**
 * One index quote on the home page. [ct] is the change direction (sign of the change).
 */
class IndexQuote(
    val stockCode: String,
    val currentPrice: String,
    val changeRatio: String,
    val marketCode: String,
    val chineseName: String,
    val englishName: String,
    val stockType: String,
    val ct: Int,
    val delay: Boolean,
) {
    // The item views' names for the same fields.
    val nameCn: String get() = chineseName
    val nameEn: String get() = englishName
    val market: String get() = chineseName
    val code: String get() = englishName
    val label: String get() = currentPrice
    val price: String get() = changeRatio
    val change: Int get() = ct
}

package marketmodel

/**
 * The time-share data of one trading day of an index: its points, the previous close and the day
 * (yyyyMMdd).
 */
class MarketTimesItem(
    val ipoPrice: String,
    val preClose: Float,
    val date: String,
    val points: List<PricePoint>
)

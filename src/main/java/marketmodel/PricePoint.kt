package marketmodel

/**
 * One minute of an index's time-share line. volume and amount are running totals of the day;
 * changeRatio carries the average price, which the header graph draws as its second line.
 */
class PricePoint(
    val price: String,
    val volume: Long,
    val amount: Double,
    val changeRatio: Float,
    val time: String
)

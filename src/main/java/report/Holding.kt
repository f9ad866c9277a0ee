package report

/**
 * count is passed in separately and is not derived from holdings, which may be null.
 */
class Holding(count: Int, currency: String, holdings: ArrayList<*>?) {
    val count: Int = count
    val currency: String = currency
    val holdings: ArrayList<*>? = holdings
}

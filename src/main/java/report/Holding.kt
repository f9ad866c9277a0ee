/*
 * Count and currency with a nullable, untyped list of holdings.
 */
package report

class Holding(count: Int, currency: String, holdings: ArrayList<*>?) {
    @JvmField val count: Int = count
    @JvmField val currency: String = currency
    @JvmField val holdings: ArrayList<*>? = holdings
}

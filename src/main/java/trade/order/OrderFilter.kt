/*
 * Base for order filter options, each carrying a label string resource.
 */
package trade.order

open class OrderFilter(open val stringResId: Int) {
}

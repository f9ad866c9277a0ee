/*
 * Singleton comparator that orders comparables by their natural order; reversed returns the
 * DescendingOrder singleton instead of wrapping this comparator.
 */
package app.ordering

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
object AscendingOrder : Comparator<Comparable<Any>> {
    override fun compare(c1: Comparable<Any>, c2: Comparable<Any>): Int {
        return c1.compareTo(c2 as Any)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return DescendingOrder
    }
}

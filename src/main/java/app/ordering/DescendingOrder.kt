/*
 * Singleton comparator that gives reversed natural order by swapping the arguments; reversed
 * returns the AscendingOrder singleton.
 */
package app.ordering

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
object DescendingOrder : Comparator<Comparable<Any>> {
    override fun compare(c1: Comparable<Any>, c2: Comparable<Any>): Int {
        return c2.compareTo(c1 as Any)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return AscendingOrder
    }
}

/*
 * Compares values as Int when kind is 0, otherwise as Float; mixed or other types throw
 * ClassCastException.
 */
package app.callback2

class NumberComparator(val kind: Int) : Comparator<Any> {

    override fun compare(o: Any, o1: Any): Int {
        return when (kind) {
            0 -> {
                (o as Int).compareTo(o1 as Int)
            }
            else -> {
                (o as Float).compareTo(o1 as Float)
            }
        }
    }
}

/*
 * Immutable date string and integer value, exposed as plain Java fields.
 */
package report

class DatedValue(date: String, value: Int) {
        @JvmField val date: String = date
        @JvmField val value: Int = value
    }

package report

/**
 * date is kept as the given text, and value is a plain Int.
 */
class DatedValue(date: String, value: Int) {
        val date: String = date
        val value: Int = value
    }

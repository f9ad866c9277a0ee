/*
 * Holds a date list with flags. selectedDate starts at the first date, or null when the list is
 * empty.
 */
package trade.model

import java.util.Date

class DateRangeState(
    val dates: ArrayList<Date>
) {
    var isEnabled: Boolean = true
    var isChecked: Boolean = false
    var selectedDate: Date? = dates.firstOrNull()
}

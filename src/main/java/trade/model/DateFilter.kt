package trade.model

import java.util.Date

/**
 * selectedDates can change in place, while dateList is read-only here.
 */
internal class DateFilter(
    val startDate: Date?,
    val dateList: List<Date>,
    val selectedDates: ArrayList<Date>,
    val includeWeekends: Boolean?,
    val includeHolidays: Boolean?
)

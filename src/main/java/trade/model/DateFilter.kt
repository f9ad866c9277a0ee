package trade.model

import java.util.Date

/**
 * selectedDates (the order types offered for the stock) can change in place, while dateList is
 * read-only here.
 */
class DateFilter(
    val startDate: Date?,
    val dateList: List<Date>,
    val selectedDates: ArrayList<OrderType>,
    val includeWeekends: Boolean?,
    val includeHolidays: Boolean?
)

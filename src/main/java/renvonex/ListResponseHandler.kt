/*
 * Handles two kinds of list response for a StockQuotesLoader's activity, chosen by requestId. Id 0
 * treats the list as stock info reminders: it sorts them, replaces the container's pending list
 * with wrapped models, and refreshes the page. Any other id treats the list as IPO step data and
 * passes the resulting TimeProgressView time points to setTimeList.
 */
package renvonex

import app.hex.DateUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.market.stock.StockSortComparator
import com.symetor.asia.market.stock.viewmodel.StockReminderModel
import com.symetor.asia.market.widget.TimeProgressView
import com.symetor.asia.network.model.market.StockInfoReminderResp
import com.symetor.asia.network.model.market.StockProResp
import io.reactivex.functions.Consumer

class ListResponseHandler(private val host: StockQuotesLoader, private val requestId: Int) : Consumer<List<*>> {
    override fun accept(list: List<*>) {
        when (requestId) {
            0 -> {
                // The cast is unchecked, so element types are only checked when an element is
                // used.
                val reminderResponses = list as List<StockInfoReminderResp>
                Logs.info("get stock info reminder success")
                val activity = host.activity
                val container = activity.stockDataContainer
                // Market code and stock code are concatenated into one key shared by every wrapped
                // model.
                val key: String = activity.marketCode + activity.stockCode
                val pendingList = container.pendingList
                val orderedData = reminderResponses.toMutableList()
                // Lists of zero or one element need no sorting.
                if (orderedData.size > 1) {
                    orderedData.sortWith(StockSortComparator(0))
                }
                // Clearing first makes each response replace the list, so repeated responses add
                // no duplicates.
                pendingList.clear()
                val responses = ArrayList<StockReminderModel>(orderedData.size)
                for (resp in orderedData) {
                    responses.add(StockReminderModel(resp, key))
                }
                pendingList.addAll(responses)
                activity.refreshPageItems()
            }
            else -> {
                val activity = host.activity
                // The last three elements are never read. For example, a list of 5 yields items 0
                // and 1, while a list of 3 or fewer sets an empty time list and logs an error.
                val proResponses = list.size - 3
                if (proResponses > 0) {
                    Logs.info("get stock stock ipo info success")
                    val result = ArrayList<TimeProgressView.TimePoint>()
                    for (item in 0 until proResponses) {
                        // Each element read must be a StockProResp or the cast throws.
                        val stockProResp = list[item] as StockProResp
                        // Items whose value is "--" get no time point.
                        if ("--" != stockProResp.value) {
                            val extra = stockProResp.extra
                            // Both times must be non-empty to form a range, reformatted from
                            // HHmmss to HH:mm; for example, 093000 and 113000 give 09:30-11:30.
                            // Otherwise the range is a single space.
                            val timeRange = if (extra != null) {
                                val startTime = extra.startTime
                                val endTime = extra.endTime
                                if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                                    String.format("%s-%s", DateUtils.reformatDate(startTime, "HHmmss", "HH:mm", ""),
                                        DateUtils.reformatDate(endTime, "HHmmss", "HH:mm", ""))
                                } else {
                                    " "
                                }
                            } else {
                                " "
                            }
                            result.add(TimeProgressView.TimePoint(stockProResp.value, stockProResp.title, timeRange))
                        }
                    }
                    activity.setTimeList(result)
                } else {
                    activity.setTimeList(emptyList<TimeProgressView.TimePoint>())
                    Logs.error("start get stock ipo info size is not right,size = ${list.size}")
                }
            }
        }
    }
}

package com.symetor.asia.market.stock

import app.order.OrderItem
import com.symetor.asia.network.model.market.StockInfoReminderResp
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import stock.StockQuote

/**
 * The list orders the app sorts by (a switch-lambda comparator; arguments of another type throw
 * ClassCastException):
 * 0 — the stock page's event reminders (StockInfoReminderResp), newest event time first;
 * 1 — orders (OrderItem), newest order time first;
 * 2 — watch-list quotes (StockQuote), by current price, highest first (the price column's own order).
 */
class StockSortComparator(private val kind: Int) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        return when (kind) {
            0 -> (o2 as StockInfoReminderResp).systemTime.orEmpty()
                .compareTo((o1 as StockInfoReminderResp).systemTime.orEmpty())
            1 -> orderTime(o2 as OrderItem).compareTo(orderTime(o1 as OrderItem))
            else -> WatchlistViewModel.DescendingValueComparator().compare(o1 as StockQuote, o2 as StockQuote)
        }
    }

    /**
     * yyyyMMddHHmm of the order, so plain string order is time order.
     */
    private fun orderTime(item: OrderItem): String =
        item.year + item.month.padStart(2, '0') + item.day.padStart(2, '0') +
            item.hour.padStart(2, '0') + item.minute.padStart(2, '0')
}

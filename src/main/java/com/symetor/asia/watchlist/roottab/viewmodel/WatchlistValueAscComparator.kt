/*
 * Orders stock quotes by the view model's sort value for request.falling, passing o1's value
 * first, which is the opposite argument order to WatchlistValueDescComparator, so each sorts a
 * list the reverse way of the other.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import app.order.RouteHelper
import stock.CountStats
import stock.StockQuote

class WatchlistValueAscComparator(
    val viewModel: WatchlistViewModel,
    val request: CountStats,
    val kind: Int
) : Comparator<StockQuote> {
    override fun compare(o1: StockQuote, o2: StockQuote): Int {
        return when (kind) {
            0 -> RouteHelper.compareNullable(
                viewModel.getSortValue(request.falling, o1),
                viewModel.getSortValue(request.falling, o2)
            )
            else -> RouteHelper.compareNullable(
                viewModel.getSortValue(request.falling, o1),
                viewModel.getSortValue(request.falling, o2)
            )
        }
    }
}

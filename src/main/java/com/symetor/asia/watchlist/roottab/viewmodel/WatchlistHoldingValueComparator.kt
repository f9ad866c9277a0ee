/*
 * Orders stock quotes by the view model's sort value for request.falling, passing o2's value first
 * so the order is the reverse of comparing o1 to o2.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import app.order.RouteHelper
import stock.CountStats
import stock.StockQuote

class WatchlistHoldingValueComparator(
    val viewModel: WatchlistViewModel,
    val request: CountStats
) : Comparator<StockQuote> {

    override fun compare(o1: StockQuote, o2: StockQuote): Int {
        return RouteHelper.compareNullable(
            viewModel.getSortValue(request.falling, o2),
            viewModel.getSortValue(request.falling, o1)
        )
    }
}

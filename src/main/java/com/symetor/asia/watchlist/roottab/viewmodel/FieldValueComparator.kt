/*
 * Orders stock quotes by currentPrice parsed to a double, with 0.0 as the parse fallback and o1's
 * price passed first into RouteHelper.compareNullable.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import app.hex.ParseUtils
import app.order.RouteHelper
import stock.StockQuote

class FieldValueComparator : Comparator<StockQuote> {

    override fun compare(o1: StockQuote, o2: StockQuote): Int {
        val y: Double = ParseUtils.parseDoubleOr(o2.currentPrice, 0.0)
        val x: Double = ParseUtils.parseDoubleOr(o1.currentPrice, 0.0)
        return RouteHelper.compareNullable(x, y)
    }
}

/*
 * Updates the watchlist header's sort label and two sort icons whenever the observed CountStats
 * changes. A null value leaves the header as it was. The label is chosen from `falling`. `total`
 * and `rising` are each passed to WatchlistFilterViewBinder.setSortIcon, together with one holder
 * icon and one binder view.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.content.Context
import androidx.lifecycle.Observer
import com.symetor.asia.watchlist.R
import stock.CountStats

class WatchlistFilterObserver(
    val holder: WatchlistFilterViewBinder.ViewHolder,
    val context: Context,
    val binder: WatchlistFilterViewBinder
) : Observer<CountStats?> {

    override fun onChanged(it: CountStats?) {
        val binder = binder
        val viewHolder = holder

        val sortStats = it
        val sortMethod = viewHolder.ratioText
        if (sortStats == null) {
            return
        }
        // Only 0, 1 and 2 set the label; any other value keeps the previous text.
        when (sortStats.falling) {
            0 -> {
                sortMethod.text = context.getString(R.string.watchlist_change_rate)
            }

            1 -> {
                sortMethod.text = context.getString(R.string.watchlist_change_value)
            }

            2 -> {
                sortMethod.text = context.getString(R.string.watchlist_turnover)
            }
        }

        val priceUp = sortStats.total
        val priceSortIcon = viewHolder.priceOrderIcon
        WatchlistFilterViewBinder.setSortIcon(priceUp, priceSortIcon, binder.priceOrderDynamicView)

        val riseCount = sortStats.rising
        val quoteSortIcon = viewHolder.valueOrderIcon
        WatchlistFilterViewBinder.setSortIcon(riseCount, quoteSortIcon, binder.valueOrderDynamicView)
    }
}

/*
 * On each scroll, records whether the first fully visible row is position 0, then redraws the
 * toolbar title from the activity's stored strings and color so it follows the scroll.
 */
package com.symetor.asia.market.stock

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TopScrollListener(private val activity: MarketStockActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        activity.isAtTop = (recyclerView.layoutManager as LinearLayoutManager)
                .findFirstCompletelyVisibleItemPosition() == MarketStockActivity.DEFAULT_POSITION
        activity.updateTitleMenu(activity.colorIndex, activity.titleTop, activity.titleBottom)
    }
}

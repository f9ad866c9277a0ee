package com.symetor.asia.watchlist.edit

import cn.belnorex.logger.Logs

/**
 * One page of the watchlist edit screen (all, HK, SH-connect): the text shown when the page has
 * no stock, its stocks, and the screen whose list the page edits.
 */
class WatchlistEditGroup(
    val title: String,
    val items: List<WatchlistEditStockData>,
    val activity: WatchlistEditActivity
) {

    /**
     * The delete button: the selected marks leave the edited list and every page is rebuilt.
     */
    fun onDelete(codes: Set<String>) {
        if (codes.isNotEmpty()) {
            Logs.facade.info("delete stock $codes")
            activity.items.removeAll { codes.contains(it.stockMark.orEmpty()) }
            activity.watchlistService.removeStockCodes(*codes.toTypedArray())
            activity.refreshItems(true)
        }
    }
}

/*
 * Builds short debug strings for a persisted WatchlistResponse and for a WatchlistUpdate, each as
 * parenthesised label = value pairs.
 */
package com.symetor.asia.watchlist.utils

import com.symetor.asia.network.model.watchlist.WatchlistUpdate
import watchlist2.WatchlistResponse

object WatchlistUtil {

    @JvmStatic
    fun getWatchlistPersistBeanInfoText(persistBean: WatchlistResponse): String {
        return StringBuilder().apply {
            // Returns empty only when both fields are null; otherwise a null field prints blank
            // after its label.
            if (persistBean.version == null && persistBean.watchlist == null) {
                this.append("")
            } else {
                this.append("(")
                this.append("version = " + (persistBean.version ?: "") + ", ")
                // Example: version 3 with items whose stockMark is A and B gives (version = 3,
                // watchlist = [A, B]); a null item prints as an empty entry.
                val watchlistInfo: String = persistBean.watchlist?.joinToString(prefix = "[", postfix = "]") { it?.stockMark ?: "" } ?: ""
                this.append("watchlist = " + watchlistInfo)
                this.append(")")
            }
        }.toString()
    }

    @JvmStatic
    fun getWatchlistUpdateInfoText(update: WatchlistUpdate): String {
        return StringBuilder().run {
            this.append("version = " + update.version + ", ")
            // Market and stock codes are joined with no separator, e.g. market M and code 1 give
            // (version = 5, stock = [M1]).
            val stockInfo: String = update.watchlist.joinToString(prefix = "[", postfix = "]") {
                it.marketCode + it.stockCode
            }
            this.append("stock = " + stockInfo)
            this
        }.let {
            "($it)"
        }
    }
}

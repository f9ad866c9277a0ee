/*
 * Gives a named list type so Gson can parse a bare JSON array of top searches.
 */
package com.symetor.asia.network.model.watchlist

import java.util.ArrayList

class WatchlistTopSearchesResp : ArrayList<TopSearchedStockItem>()

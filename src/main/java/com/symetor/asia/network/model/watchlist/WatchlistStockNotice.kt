/*
 * Gson model for the notice entry nested under a row's "notice" key.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

class WatchlistStockNotice(
    @SerializedName("notice_id") val noticeId: String?,
    @SerializedName("notice_dt") val noticeDt: String?,
)

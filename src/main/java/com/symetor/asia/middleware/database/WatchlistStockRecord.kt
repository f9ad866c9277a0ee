/*
 * Holds one watch-list stock row, mirroring the stock table's columns: the stock's identity and
 * names plus the last news and notice ids and times, all kept as text.
 */
package com.symetor.asia.middleware.database

/**
 * One watch-list stock with its latest news and notice marks (table tb_watchlist_stock_record).
 */
class WatchlistStockRecord {
    /**
     * Null until the row gets its _id.
     */
    @JvmField var id: Long? = null
    @JvmField var stockMark: String? = null
    @JvmField var stockNameSimplified: String? = null
    @JvmField var stockNameTraditional: String? = null
    @JvmField var stockNameEnglish: String? = null
    @JvmField var stockCode: String? = null
    @JvmField var marketCode: String? = null
    @JvmField var stockType: String? = null
    @JvmField var newsId: String? = null
    @JvmField var newsDt: String? = null
    @JvmField var noticeId: String? = null
    @JvmField var noticeDt: String? = null
}

/*
 * Holds one recently viewed stock row, with one field per column of the recent table in DaoMaster.
 */
package com.symetor.asia.middleware.database

/**
 * One recently viewed stock (table tb_watchlist_recent_record).
 */
class WatchlistRecentRecord {
    @JvmField var id: Long? = null
    @JvmField var stockMark: String? = null
    @JvmField var stockNameSimplified: String? = null
    @JvmField var stockNameTraditional: String? = null
    @JvmField var stockNameEnglish: String? = null
    @JvmField var stockCode: String? = null
    @JvmField var marketCode: String? = null
    @JvmField var stockType: String? = null
    /**
     * Nullable to match the update_time INTEGER column, which has no NOT NULL.
     */
    @JvmField var updateTime: Long? = null
}

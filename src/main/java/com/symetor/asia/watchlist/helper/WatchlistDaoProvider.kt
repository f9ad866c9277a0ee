/*
 * Holds the two watchlist DAOs as process-wide fields, resolved once when the object is first
 * used. The init block reuses the database helper's session or creates one, then reads both DAOs
 * from that same session.
 */
package com.symetor.asia.watchlist.helper

import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.database.WatchlistRecentRecordDao
import com.symetor.asia.middleware.database.WatchlistStockRecordDao
import com.symetor.asia.middleware.database.DatabaseOpenHelper

object WatchlistDaoProvider {
    @JvmField
    val stockRecordDao: WatchlistStockRecordDao

    @JvmField
    val recentRecordDao: WatchlistRecentRecordDao

    /**
     * BaseApp.instance must already exist on first access, since init reads its application
     * context.
     */
    init {
        val daoSession = DatabaseOpenHelper.getInstance(BaseApp.instance.applicationContext)
        BaseApp.instance.applicationContext
        // The session is created lazily on first access
        val retDaoSession = if (daoSession.daoSession == null) {
            daoSession.createDaoSession()
        } else {
            daoSession.daoSession
        }
        stockRecordDao = retDaoSession.watchlistStockRecordDao
        recentRecordDao = retDaoSession.watchlistRecentRecordDao
    }
}

/*
 * Holds one recommended news row, with one field per column of the recommend table that DaoMaster
 * creates, in the same order.
 */
package com.symetor.asia.middleware.database

/**
 * One recommended news item kept locally (table tb_recommend_record, see RecommendRecordDao).
 */
class RecommendRecord {
    /**
     * Null for a record not yet stored; AUTOINCREMENT picks the _id.
     */
    @JvmField var id: Long? = null
    @JvmField var newsId: String? = null
    @JvmField var contentUrl: String? = null
    @JvmField var title: String? = null
    @JvmField var timestamp: String? = null
    @JvmField var tag: String? = null
    @JvmField var conceptId: String? = null
    @JvmField var conceptName: String? = null
    @JvmField var from: String? = null
    @JvmField var mediaName: String? = null
    @JvmField var desc: String? = null
    @JvmField var thumbnailUrl: String? = null
    @JvmField var author: String? = null
    @JvmField var isRedirect: String? = null
    @JvmField var jumpUrl: String? = null
    @JvmField var thumbnailOne: String? = null
    @JvmField var thumbnailTwo: String? = null
    @JvmField var thumbnailThree: String? = null
    /**
     * Non-null Boolean because news_is_read is INTEGER NOT NULL; a new record starts unread.
     */
    @JvmField var newsIsRead: Boolean = false
    /**
     * Nullable Long, like the nullable INTEGER update_time column.
     */
    @JvmField var updateTime: Long? = null
}

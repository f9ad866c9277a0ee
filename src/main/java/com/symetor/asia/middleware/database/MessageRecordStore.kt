package com.symetor.asia.middleware.database

import com.symetor.asia.base.BaseApp

/**
 * The message-centre records: the DAO and the lookup of one user's record of one type.
 */
object MessageRecordStore {

    val recordDao: MessageRecordDao by lazy {
        DatabaseOpenHelper.getInstance(BaseApp.instance.applicationContext).createDaoSession().messageRecordDao
    }

    fun findRecord(dao: MessageRecordDao, uin: String?, messageType: String?): MessageRecord? {
        return dao.queryBuilder()
            .where(MessageRecordDao.Properties.Uin.eq(uin), MessageRecordDao.Properties.MessageType.eq(messageType))
            .limit(1)
            .list()
            .firstOrNull()
    }
}

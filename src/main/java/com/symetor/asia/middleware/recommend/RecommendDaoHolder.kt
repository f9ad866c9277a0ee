/*
 * Builds the recommend record DAO once, on first access, from the shared database helper, creating
 * the DAO session first if none exists.
 */
package com.symetor.asia.middleware.recommend

import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.database.RecommendRecordDao
import com.symetor.asia.middleware.database.DatabaseOpenHelper

object RecommendDaoHolder {
    val recordDao: RecommendRecordDao = run {
        val helper = DatabaseOpenHelper.getInstance(BaseApp.instance.applicationContext)
        if (helper.daoSession == null) {
            helper.createDaoSession()
        }
        helper.daoSession.recommendRecordDao
    }
}

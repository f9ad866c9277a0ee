/*
 * Defines the four local SQLite tables and opens greenDAO sessions over them. DatabaseOpenHelper
 * runs createAllTables on a new database, and on upgrade it runs dropAllTables and then
 * createAllTables. The constructor registers the four DAO classes whose configs each DaoSession
 * clones.
 */
package com.symetor.asia.middleware.database;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app's local tables (message centre, recommended news, watch list, recently viewed) and the
 * sessions over them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper. An installed database with a lower number triggers onUpgrade,
     * which drops every table and so loses all stored records.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement becomes CREATE TABLE IF NOT EXISTS "name" (...),
        // so a second call on existing tables does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Names are double-quoted so SQL keywords such as from and desc can serve as columns
        // below. _id is an AUTOINCREMENT rowid alias, so ids of deleted rows are not reused.
        // Booleans are stored as INTEGER, NOT NULL where the entity field is a non-null Boolean.
        db.execSQL("CREATE TABLE " + constraint + "\"" + MessageRecordDao.TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"uin\" TEXT,"
                + "\"message_type\" TEXT,"
                + "\"message_id\" TEXT,"
                + "\"message_title\" TEXT,"
                + "\"message_content\" TEXT,"
                + "\"message_release_time\" TEXT,"
                + "\"message_is_read\" INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE " + constraint + "\"" + RecommendRecordDao.TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"news_id\" TEXT,"
                + "\"content_url\" TEXT,"
                + "\"title\" TEXT,"
                + "\"timestamp\" TEXT,"
                + "\"tag\" TEXT,"
                + "\"concept_id\" TEXT,"
                + "\"concept_name\" TEXT,"
                + "\"from\" TEXT,"
                + "\"media_name\" TEXT,"
                + "\"desc\" TEXT,"
                + "\"thumbnail_url\" TEXT,"
                + "\"author\" TEXT,"
                + "\"is_redirect\" TEXT,"
                + "\"jump_url\" TEXT,"
                + "\"thumbnail_one\" TEXT,"
                + "\"thumbnail_two\" TEXT,"
                + "\"thumbnail_three\" TEXT,"
                + "\"news_is_read\" INTEGER NOT NULL ,"
                + "\"update_time\" INTEGER);");
        db.execSQL("CREATE TABLE " + constraint + "\"" + WatchlistRecentRecordDao.TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"stock_mark\" TEXT,"
                + "\"stock_name_simplified\" TEXT,"
                + "\"stock_name_traditional\" TEXT,"
                + "\"stock_name_english\" TEXT,"
                + "\"stock_code\" TEXT,"
                + "\"market_code\" TEXT,"
                + "\"stock_type\" TEXT,"
                + "\"update_time\" INTEGER);");
        db.execSQL("CREATE TABLE " + constraint + "\"" + WatchlistStockRecordDao.TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"stock_mark\" TEXT,"
                + "\"stock_name_simplified\" TEXT,"
                + "\"stock_name_traditional\" TEXT,"
                + "\"stock_name_english\" TEXT,"
                + "\"stock_code\" TEXT,"
                + "\"market_code\" TEXT,"
                + "\"stock_type\" TEXT,"
                + "\"news_id\" TEXT,"
                + "\"news_dt\" TEXT,"
                + "\"notice_id\" TEXT,"
                + "\"notice_dt\" TEXT);");
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws; onUpgrade passes true.
        String clause = ifExists ? "IF EXISTS " : "";
        db.execSQL("DROP TABLE " + clause + "\"" + MessageRecordDao.TABLENAME + "\"");
        db.execSQL("DROP TABLE " + clause + "\"" + RecommendRecordDao.TABLENAME + "\"");
        db.execSQL("DROP TABLE " + clause + "\"" + WatchlistRecentRecordDao.TABLENAME + "\"");
        db.execSQL("DROP TABLE " + clause + "\"" + WatchlistStockRecordDao.TABLENAME + "\"");
    }

    /**
     * Every registered class gets a DaoConfig in daoConfigMap, which DaoSession looks up by class,
     * so a DAO left out here cannot be opened by a session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageRecordDao.class);
        registerDaoClass(RecommendRecordDao.class);
        registerDaoClass(WatchlistRecentRecordDao.class);
        registerDaoClass(WatchlistStockRecordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session, loading the same key twice
        // returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

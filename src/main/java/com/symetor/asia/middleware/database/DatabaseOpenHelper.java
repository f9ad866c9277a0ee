/*
 * Keeps one process-wide helper for app_record.db and one DaoSession over it, opened lazily on the
 * first createDaoSession call.
 */
package com.symetor.asia.middleware.database;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * The one open helper of the app database; its session is created on first use.
 */
public class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

    public static final String DB_NAME = "app_record.db";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built helper.
     */
    private static volatile DatabaseOpenHelper instance;

    public DaoSession daoSession;

    private DatabaseOpenHelper(Context context) {
        super(context, DB_NAME, DaoMaster.SCHEMA_VERSION);
    }

    public static DatabaseOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseOpenHelper.class) {
                if (instance == null) {
                    // The application context is kept so the singleton holds no activity.
                    instance = new DatabaseOpenHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls build a single session; getWritableDb opens the file
     * and runs onCreate if the database is new.
     */
    public synchronized DaoSession createDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(getWritableDb()).newSession();
        }
        return daoSession;
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

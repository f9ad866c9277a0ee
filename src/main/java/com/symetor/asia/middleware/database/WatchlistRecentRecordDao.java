/*
 * Maps WatchlistRecentRecord objects to rows of tb_watchlist_recent_record through callbacks that
 * greenDAO's AbstractDao drives during insert, update, load and refresh. On writes, bindValues
 * copies the entity's nine fields into statement parameters, and after an insert
 * updateKeyAfterInsert stores the generated row id back into the entity. On reads, readEntity
 * builds a new entity from a cursor row, and the three-argument readEntity copies that row into an
 * instance the caller already holds. The bind and read methods share one column order, which must
 * match the ordinals declared in Properties.
 */
package com.symetor.asia.middleware.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;


/**
 * The key is the entity's own id field, a nullable Long, and updateKeyAfterInsert fills it from
 * the row id an insert returns.
 */
public final class WatchlistRecentRecordDao extends AbstractDao<WatchlistRecentRecord, Long> {
    public static final String TABLENAME = "tb_watchlist_recent_record";

    /**
     * Column metadata for building queries: each Property gives its ordinal, Java type, field
     * name, primary-key flag and SQL column name. The ordinal is the cursor column index and is
     * one less than the bind index.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it is stored in the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property StockMark = new Property(1, String.class, "stockMark", false, "stock_mark");
        public static final Property StockNameSimplified = new Property(2, String.class, "stockNameSimplified", false, "stock_name_simplified");
        public static final Property StockNameTraditional = new Property(3, String.class, "stockNameTraditional", false, "stock_name_traditional");
        public static final Property StockNameEnglish = new Property(4, String.class, "stockNameEnglish", false, "stock_name_english");
        public static final Property StockCode = new Property(5, String.class, "stockCode", false, "stock_code");
        public static final Property MarketCode = new Property(6, String.class, "marketCode", false, "market_code");
        public static final Property StockType = new Property(7, String.class, "stockType", false, "stock_type");
        /**
         * Besides Id, this is the only Long column, so it is bound with bindLong and read with
         * getLong, unlike the String columns.
         */
        public static final Property UpdateTime = new Property(8, Long.class, "updateTime", false, "update_time");
    }

    /**
     * Bind indexes are 1-based, so each field goes to its Property ordinal plus one; for example,
     * StockCode (ordinal 5) binds to index 6 and UpdateTime (ordinal 8) to index 9.
     */
    @Override
    public final void bindValues(SQLiteStatement statement, WatchlistRecentRecord entity) {
        // Null fields are skipped rather than bound, so clearing first is needed: otherwise a
        // reused statement would keep the previous entity's value in that slot, while a cleared,
        // unbound slot is written as SQL NULL.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        String stockMark = entity.stockMark;
        if (stockMark != null) {
            statement.bindString(2, stockMark);
        }
        String stockNameSimplified = entity.stockNameSimplified;
        if (stockNameSimplified != null) {
            statement.bindString(3, stockNameSimplified);
        }
        String stockNameTraditional = entity.stockNameTraditional;
        if (stockNameTraditional != null) {
            statement.bindString(4, stockNameTraditional);
        }
        String stockNameEnglish = entity.stockNameEnglish;
        if (stockNameEnglish != null) {
            statement.bindString(5, stockNameEnglish);
        }
        String stockCode = entity.stockCode;
        if (stockCode != null) {
            statement.bindString(6, stockCode);
        }
        String marketCode = entity.marketCode;
        if (marketCode != null) {
            statement.bindString(7, marketCode);
        }
        String stockType = entity.stockType;
        if (stockType != null) {
            statement.bindString(8, stockType);
        }
        Long updateTime = entity.updateTime;
        if (updateTime != null) {
            statement.bindLong(9, updateTime);
        }
    }

    /**
     * Same bindings as the SQLiteStatement overload, but on greenDAO's DatabaseStatement wrapper;
     * both overloads must change together whenever a column is added or reordered.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, WatchlistRecentRecord entity) {
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        String stockMark = entity.stockMark;
        if (stockMark != null) {
            statement.bindString(2, stockMark);
        }
        String stockNameSimplified = entity.stockNameSimplified;
        if (stockNameSimplified != null) {
            statement.bindString(3, stockNameSimplified);
        }
        String stockNameTraditional = entity.stockNameTraditional;
        if (stockNameTraditional != null) {
            statement.bindString(4, stockNameTraditional);
        }
        String stockNameEnglish = entity.stockNameEnglish;
        if (stockNameEnglish != null) {
            statement.bindString(5, stockNameEnglish);
        }
        String stockCode = entity.stockCode;
        if (stockCode != null) {
            statement.bindString(6, stockCode);
        }
        String marketCode = entity.marketCode;
        if (marketCode != null) {
            statement.bindString(7, marketCode);
        }
        String stockType = entity.stockType;
        if (stockType != null) {
            statement.bindString(8, stockType);
        }
        Long updateTime = entity.updateTime;
        if (updateTime != null) {
            statement.bindLong(9, updateTime);
        }
    }

    /**
     * Returns null both for a null entity and for an entity whose id has not been set.
     */
    @Override
    public final Long getKey(WatchlistRecentRecord entity) {
        if (entity != null) {
            return entity.id;
        }
        return null;
    }

    @Override
    public final boolean hasKey(WatchlistRecentRecord entity) {
        return entity.id != null;
    }

    /**
     * Builds a fresh entity from the current cursor row, turning SQL NULL into Java null for every
     * column, id and updateTime included, so a missing number stays null instead of becoming 0.
     */
    @Override
    public final WatchlistRecentRecord readEntity(Cursor cursor, int offset) {
        Long id = cursor.isNull(0) ? null : cursor.getLong(0);
        String stockMark = cursor.isNull(1) ? null: cursor.getString(1);
        String stockNameSimplified = cursor.isNull(2) ? null: cursor.getString(2);
        String stockNameTraditional = cursor.isNull(3) ? null: cursor.getString(3);
        String stockNameEnglish = cursor.isNull(4) ? null: cursor.getString(4);
        String stockCode = cursor.isNull(5) ? null: cursor.getString(5);
        String marketCode = cursor.isNull(6) ? null: cursor.getString(6);
        String stockType = cursor.isNull(7) ? null: cursor.getString(7);
        Long updateTime = cursor.isNull(8) ? null : cursor.getLong(8);
        WatchlistRecentRecord entity = new WatchlistRecentRecord();
        entity.id = id;
        entity.stockMark = stockMark;
        entity.stockNameSimplified = stockNameSimplified;
        entity.stockNameTraditional = stockNameTraditional;
        entity.stockNameEnglish = stockNameEnglish;
        entity.stockCode = stockCode;
        entity.marketCode = marketCode;
        entity.stockType = stockType;
        entity.updateTime = updateTime;
        return entity;
    }

    /**
     * Reads only the _id column and returns null when it is NULL, so the key can be had without
     * building the whole entity.
     */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Writing the generated id into the entity means later update or delete calls find the row
     * through getKey; the same id is returned boxed as a Long.
     */
    @Override
    public final Long updateKeyAfterInsert(WatchlistRecentRecord entity, long insertedId) {
        entity.id = insertedId;
        return insertedId;
    }

    public WatchlistRecentRecordDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    /**
     * Fills an existing entity from the row (used by refresh).
     */
    @Override
    public final void readEntity(Cursor cursor, WatchlistRecentRecord entity, int offset) {
        // Delegating to the single-row reader keeps null handling identical on both read paths, at
        // the cost of one temporary entity per call.
        WatchlistRecentRecord read = readEntity(cursor, offset);
        entity.id = read.id;
        entity.stockMark = read.stockMark;
        entity.stockNameSimplified = read.stockNameSimplified;
        entity.stockNameTraditional = read.stockNameTraditional;
        entity.stockNameEnglish = read.stockNameEnglish;
        entity.stockCode = read.stockCode;
        entity.marketCode = read.marketCode;
        entity.stockType = read.stockType;
        entity.updateTime = read.updateTime;
    }

    /**
     * Returning true allows entities to be overwritten in place, as the three-argument readEntity
     * does.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps WatchlistStockRecord objects to rows of tb_watchlist_stock_record for greenDAO's
 * AbstractDao. The columns are twelve: the same stock identity columns as the recent-record table
 * plus four String columns for news and notice ids and their Dt values. bindValues writes the
 * fields into insert or update statements, and updateKeyAfterInsert puts the row id back into the
 * entity once the row is written. readEntity reads a row into a new entity or copies it into an
 * existing one. Each of these methods depends on the column order fixed by the ordinals in
 * Properties.
 */
package com.symetor.asia.middleware.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;


/**
 * Keyed by the entity's nullable Long id; hasKey is true once that id has been set, whether by the
 * caller or by updateKeyAfterInsert.
 */
public final class WatchlistStockRecordDao extends AbstractDao<WatchlistStockRecord, Long> {
    public static final String TABLENAME = "tb_watchlist_stock_record";

    /**
     * Ordinals run from 0 to 11 and double as cursor column indexes; adding a column means
     * appending a new ordinal and extending both bindValues overloads and both readEntity methods.
     */
    public static class Properties {
        /**
         * Id is the single primary-key property, stored in the _id column.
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
         * NewsId, NewsDt, NoticeId and NoticeDt are declared as String, so they are stored and
         * read back as text with no parsing here, the Dt values included.
         */
        public static final Property NewsId = new Property(8, String.class, "newsId", false, "news_id");
        public static final Property NewsDt = new Property(9, String.class, "newsDt", false, "news_dt");
        public static final Property NoticeId = new Property(10, String.class, "noticeId", false, "notice_id");
        public static final Property NoticeDt = new Property(11, String.class, "noticeDt", false, "notice_dt");
    }

    /**
     * Each field binds at its ordinal plus one, because statement parameters are 1-based; for
     * example, NoticeDt (ordinal 11) binds to index 12.
     */
    @Override
    public final void bindValues(SQLiteStatement statement, WatchlistStockRecord entity) {
        // Clearing comes first because null fields are left unbound. Without it, a reused
        // statement would keep the previous entity's value for that slot, whereas a cleared,
        // unbound slot is written as SQL NULL.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        // The String fields from here to noticeDt all follow the same rule: bound when non-null,
        // left as NULL otherwise, so an empty string is stored as-is and is not the same as null.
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
        String newsId = entity.newsId;
        if (newsId != null) {
            statement.bindString(9, newsId);
        }
        String newsDt = entity.newsDt;
        if (newsDt != null) {
            statement.bindString(10, newsDt);
        }
        String noticeId = entity.noticeId;
        if (noticeId != null) {
            statement.bindString(11, noticeId);
        }
        String noticeDt = entity.noticeDt;
        if (noticeDt != null) {
            statement.bindString(12, noticeDt);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement abstraction; the two
     * must bind the same fields at the same indexes, or rows written through one path would read
     * back shifted.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, WatchlistStockRecord entity) {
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
        String newsId = entity.newsId;
        if (newsId != null) {
            statement.bindString(9, newsId);
        }
        String newsDt = entity.newsDt;
        if (newsDt != null) {
            statement.bindString(10, newsDt);
        }
        String noticeId = entity.noticeId;
        if (noticeId != null) {
            statement.bindString(11, noticeId);
        }
        String noticeDt = entity.noticeDt;
        if (noticeDt != null) {
            statement.bindString(12, noticeDt);
        }
    }

    /**
     * Gives null for a null entity as well as for an entity without an id yet.
     */
    @Override
    public final Long getKey(WatchlistStockRecord entity) {
        if (entity != null) {
            return entity.id;
        }
        return null;
    }

    @Override
    public final boolean hasKey(WatchlistStockRecord entity) {
        return entity.id != null;
    }

    /**
     * Creates a new entity from the current row; each column is checked with isNull first, so SQL
     * NULL becomes Java null rather than an empty string or 0.
     */
    @Override
    public final WatchlistStockRecord readEntity(Cursor cursor, int offset) {
        Long id = cursor.isNull(0) ? null : cursor.getLong(0);
        String stockMark = cursor.isNull(1) ? null: cursor.getString(1);
        String stockNameSimplified = cursor.isNull(2) ? null: cursor.getString(2);
        String stockNameTraditional = cursor.isNull(3) ? null: cursor.getString(3);
        String stockNameEnglish = cursor.isNull(4) ? null: cursor.getString(4);
        String stockCode = cursor.isNull(5) ? null: cursor.getString(5);
        String marketCode = cursor.isNull(6) ? null: cursor.getString(6);
        String stockType = cursor.isNull(7) ? null: cursor.getString(7);
        // The news and notice columns (indexes 8 to 11) come back as strings, just as they were
        // bound.
        String newsId = cursor.isNull(8) ? null: cursor.getString(8);
        String newsDt = cursor.isNull(9) ? null: cursor.getString(9);
        String noticeId = cursor.isNull(10) ? null: cursor.getString(10);
        String noticeDt = cursor.isNull(11) ? null: cursor.getString(11);
        WatchlistStockRecord entity = new WatchlistStockRecord();
        entity.id = id;
        entity.stockMark = stockMark;
        entity.stockNameSimplified = stockNameSimplified;
        entity.stockNameTraditional = stockNameTraditional;
        entity.stockNameEnglish = stockNameEnglish;
        entity.stockCode = stockCode;
        entity.marketCode = marketCode;
        entity.stockType = stockType;
        entity.newsId = newsId;
        entity.newsDt = newsDt;
        entity.noticeId = noticeId;
        entity.noticeDt = noticeDt;
        return entity;
    }

    /**
     * Only column 0, the _id, is read, and NULL comes back as null.
     */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Sets the generated row id on the entity so it can later be updated or deleted by key, and
     * returns that id.
     */
    @Override
    public final Long updateKeyAfterInsert(WatchlistStockRecord entity, long insertedId) {
        entity.id = insertedId;
        return insertedId;
    }

    public WatchlistStockRecordDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    /**
     * Fills an existing entity from the row (used by refresh).
     */
    @Override
    public final void readEntity(Cursor cursor, WatchlistStockRecord entity, int offset) {
        // Reading through the single-row method and then copying keeps one place that decodes
        // columns, so a new column only needs adding there and in the copy below.
        WatchlistStockRecord read = readEntity(cursor, offset);
        entity.id = read.id;
        entity.stockMark = read.stockMark;
        entity.stockNameSimplified = read.stockNameSimplified;
        entity.stockNameTraditional = read.stockNameTraditional;
        entity.stockNameEnglish = read.stockNameEnglish;
        entity.stockCode = read.stockCode;
        entity.marketCode = read.marketCode;
        entity.stockType = read.stockType;
        entity.newsId = read.newsId;
        entity.newsDt = read.newsDt;
        entity.noticeId = read.noticeId;
        entity.noticeDt = read.noticeDt;
    }

    /**
     * true lets greenDAO overwrite fields of an existing entity in place, which is what the
     * three-argument readEntity does.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}

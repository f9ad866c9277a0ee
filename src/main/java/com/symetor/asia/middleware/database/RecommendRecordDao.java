/*
 * greenDAO mapping between RecommendRecord and tb_recommend_record: twenty columns keyed by a
 * nullable Long id, with one boolean read flag and a nullable Long update time, and every other
 * field stored as text. Both bindValues overloads write the fields to parameters 1 to 20.
 * readEntity reads columns 0 to 19 in the same Properties order, building the entity with the
 * no-arg constructor and then assigning each field. getKey, hasKey and updateKeyAfterInsert give
 * greenDAO the id it looks rows up by, and let it fill in that id after an insert.
 */
package com.symetor.asia.middleware.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;


/**
 * 推荐记录表
 */
public final class RecommendRecordDao extends AbstractDao<RecommendRecord, Long> {

    /**
     * The ordinal is the cursor column and the bind index minus one: Tag is column 5 and parameter
     * 6, UpdateTime is column 19 and parameter 20. Changing an order here means changing both
     * bindValues overloads and readEntity.
     */
    public static class Properties {
        /**
         * The only primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, String.class, "newsId", false, "news_id");
        public final static Property ContentUrl = new Property(2, String.class, "contentUrl", false, "content_url");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Timestamp = new Property(4, String.class, "timestamp", false, "timestamp");
        public final static Property Tag = new Property(5, String.class, "tag", false, "tag");
        public final static Property ConceptId = new Property(6, String.class, "conceptId", false, "concept_id");
        public final static Property ConceptName = new Property(7, String.class, "conceptName", false, "concept_name");
        public final static Property From = new Property(8, String.class, "from", false, "from");
        public final static Property MediaName = new Property(9, String.class, "mediaName", false, "media_name");
        public final static Property Desc = new Property(10, String.class, "desc", false, "desc");
        public final static Property ThumbnailUrl = new Property(11, String.class, "thumbnailUrl", false, "thumbnail_url");
        public final static Property Author = new Property(12, String.class, "author", false, "author");
        /**
         * Held as text, not as a boolean, so it stores whatever string the entity carries.
         */
        public final static Property IsRedirect = new Property(13, String.class, "isRedirect", false, "is_redirect");
        public final static Property JumpUrl = new Property(14, String.class, "jumpUrl", false, "jump_url");
        public final static Property ThumbnailOne = new Property(15, String.class, "thumbnailOne", false, "thumbnail_one");
        public final static Property ThumbnailTwo = new Property(16, String.class, "thumbnailTwo", false, "thumbnail_two");
        public final static Property ThumbnailThree = new Property(17, String.class, "thumbnailThree", false, "thumbnail_three");
        /**
         * The only boolean column, stored as 1 or 0.
         */
        public final static Property NewsIsRead = new Property(18, boolean.class, "newsIsRead", false, "news_is_read");
        /**
         * A nullable Long, unlike the read flag, so a missing update time is stored as NULL.
         */
        public final static Property UpdateTime = new Property(19, Long.class, "updateTime", false, "update_time");
    }

    public RecommendRecordDao(DaoConfig config) {
        super(config);
    }

    public static final String TABLENAME = "tb_recommend_record";

    @Override
    public final void bindValues(SQLiteStatement stmt, RecommendRecord entity) {
        // Clearing first matters because statements are reused: a field skipped below for being
        // null must bind as NULL, not as the previous entity's value. E.g. saving a record with a
        // title and then one without leaves parameter 4 NULL for the second.
        stmt.clearBindings();

        // A null id is left unbound, so it is written as NULL.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each text field below follows the same rule: it is bound only when non-null, at its
        // ordinal plus one.
        String news_id = entity.newsId;
        if (news_id != null) {
            stmt.bindString(2, news_id);
        }

        String content_url = entity.contentUrl;
        if (content_url != null) {
            stmt.bindString(3, content_url);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }

        String timestamp = entity.timestamp;
        if (timestamp != null) {
            stmt.bindString(5, timestamp);
        }

        String tag = entity.tag;
        if (tag != null) {
            stmt.bindString(6, tag);
        }

        String concept_id = entity.conceptId;
        if (concept_id != null) {
            stmt.bindString(7, concept_id);
        }

        String concept_name = entity.conceptName;
        if (concept_name != null) {
            stmt.bindString(8, concept_name);
        }

        String from = entity.from;
        if (from != null) {
            stmt.bindString(9, from);
        }

        String media_name = entity.mediaName;
        if (media_name != null) {
            stmt.bindString(10, media_name);
        }

        String desc = entity.desc;
        if (desc != null) {
            stmt.bindString(11, desc);
        }

        String thumbnail_url = entity.thumbnailUrl;
        if (thumbnail_url != null) {
            stmt.bindString(12, thumbnail_url);
        }

        String author = entity.author;
        if (author != null) {
            stmt.bindString(13, author);
        }

        String is_redirect = entity.isRedirect;
        if (is_redirect != null) {
            stmt.bindString(14, is_redirect);
        }

        String jump_url = entity.jumpUrl;
        if (jump_url != null) {
            stmt.bindString(15, jump_url);
        }

        String thumbnail_one = entity.thumbnailOne;
        // The three thumbnail fields take parameters 16 to 18 and are read from columns 15 to 17.
        if (thumbnail_one != null) {
            stmt.bindString(16, thumbnail_one);
        }

        String thumbnail_two = entity.thumbnailTwo;
        if (thumbnail_two != null) {
            stmt.bindString(17, thumbnail_two);
        }

        String thumbnail_three = entity.thumbnailThree;
        if (thumbnail_three != null) {
            stmt.bindString(18, thumbnail_three);
        }
        // The read flag is always bound, true as 1 and false as 0, since a primitive boolean
        // cannot be null.
        stmt.bindLong(19, entity.newsIsRead ? 1L: 0L);

        // Parameter 20 is left NULL when the entity has no update time.
        Long updateTime = entity.updateTime;
        if (updateTime != null) {
            stmt.bindLong(20, updateTime);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement; any change to one
     * must be copied to the other, index for index.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, RecommendRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String news_id = entity.newsId;
        if (news_id != null) {
            stmt.bindString(2, news_id);
        }

        String content_url = entity.contentUrl;
        if (content_url != null) {
            stmt.bindString(3, content_url);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }

        String timestamp = entity.timestamp;
        if (timestamp != null) {
            stmt.bindString(5, timestamp);
        }

        String tag = entity.tag;
        if (tag != null) {
            stmt.bindString(6, tag);
        }

        String concept_id = entity.conceptId;
        if (concept_id != null) {
            stmt.bindString(7, concept_id);
        }

        String concept_name = entity.conceptName;
        if (concept_name != null) {
            stmt.bindString(8, concept_name);
        }

        String from = entity.from;
        if (from != null) {
            stmt.bindString(9, from);
        }

        String media_name = entity.mediaName;
        if (media_name != null) {
            stmt.bindString(10, media_name);
        }

        String desc = entity.desc;
        if (desc != null) {
            stmt.bindString(11, desc);
        }

        String thumbnail_url = entity.thumbnailUrl;
        if (thumbnail_url != null) {
            stmt.bindString(12, thumbnail_url);
        }

        String author = entity.author;
        if (author != null) {
            stmt.bindString(13, author);
        }

        String is_redirect = entity.isRedirect;
        if (is_redirect != null) {
            stmt.bindString(14, is_redirect);
        }

        String jump_url = entity.jumpUrl;
        if (jump_url != null) {
            stmt.bindString(15, jump_url);
        }

        String thumbnail_one = entity.thumbnailOne;
        if (thumbnail_one != null) {
            stmt.bindString(16, thumbnail_one);
        }

        String thumbnail_two = entity.thumbnailTwo;
        if (thumbnail_two != null) {
            stmt.bindString(17, thumbnail_two);
        }

        String thumbnail_three = entity.thumbnailThree;
        if (thumbnail_three != null) {
            stmt.bindString(18, thumbnail_three);
        }
        stmt.bindLong(19, entity.newsIsRead ? 1L : 0L);

        Long updateTime = entity.updateTime;
        if (updateTime != null) {
            stmt.bindLong(20, updateTime);
        }
    }

    @Override
    public final Long getKey(RecommendRecord entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(RecommendRecord entity) {
        // Expects a non-null entity; returns true once an id has been assigned, whether by the
        // caller or by updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    public final Long updateKeyAfterInsert(RecommendRecord entity, long rowId) {
        // Copies the new row id into the entity so it can be updated, refreshed or deleted by key
        // afterwards; the same value is returned as the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The key is taken from column 0, the id column.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final RecommendRecord readEntity(Cursor cursor, int offset) {
        // Each column maps SQL NULL to null, and Long.valueOf boxes only when a value is present.
        Long id = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
        String newsId = cursor.isNull(1) ? null : cursor.getString(1);
        String contentUrl = cursor.isNull(2) ? null : cursor.getString(2);
        String title = cursor.isNull(3) ? null : cursor.getString(3);
        String timestamp = cursor.isNull(4) ? null : cursor.getString(4);
        String tag = cursor.isNull(5) ? null : cursor.getString(5);
        String conceptId = cursor.isNull(6) ? null : cursor.getString(6);
        String conceptName = cursor.isNull(7) ? null : cursor.getString(7);
        String from = cursor.isNull(8) ? null : cursor.getString(8);
        String mediaName = cursor.isNull(9) ? null : cursor.getString(9);
        String desc = cursor.isNull(10) ? null : cursor.getString(10);
        String thumbnailUrl = cursor.isNull(11) ? null : cursor.getString(11);
        String author = cursor.isNull(12) ? null : cursor.getString(12);
        String isRedirect = cursor.isNull(13) ? null : cursor.getString(13);
        String jumpUrl = cursor.isNull(14) ? null : cursor.getString(14);
        String thumbnailOne = cursor.isNull(15) ? null : cursor.getString(15);
        String thumbnailTwo = cursor.isNull(16) ? null : cursor.getString(16);
        String thumbnailThree = cursor.isNull(17) ? null : cursor.getString(17);
        // Any nonzero stored value reads as true, so both 1 and 2 mean read.
        boolean newsIsRead = cursor.getShort(18) != 0;
        // Null when the row has no update time, which keeps a missing value distinct from 0.
        Long updateTime = cursor.isNull(19) ? null : Long.valueOf(cursor.getLong(19));

        // The entity is built empty and filled field by field, after every column has been read.
        RecommendRecord entity = new RecommendRecord();
        entity.id = id;
        entity.newsId = newsId;
        entity.contentUrl = contentUrl;
        entity.title = title;
        entity.timestamp = timestamp;
        entity.tag = tag;
        entity.conceptId = conceptId;
        entity.conceptName = conceptName;
        entity.from = from;
        entity.mediaName = mediaName;
        entity.desc = desc;
        entity.thumbnailUrl = thumbnailUrl;
        entity.author = author;
        entity.isRedirect = isRedirect;
        entity.jumpUrl = jumpUrl;
        entity.thumbnailOne = thumbnailOne;
        entity.thumbnailTwo = thumbnailTwo;
        entity.thumbnailThree = thumbnailThree;
        entity.newsIsRead = newsIsRead;
        entity.updateTime = updateTime;
        return entity;
    }

    /**
     * Fills an existing entity from the row (used by refresh).
     */
    @Override
    public final void readEntity(Cursor cursor, RecommendRecord entity, int offset) {
        // Reads a new entity from the current row and copies every field onto the given one, so
        // callers holding that instance see the stored values, including nulls that overwrite
        // earlier non-null fields.
        RecommendRecord read = readEntity(cursor, offset);
        entity.id = read.id;
        entity.newsId = read.newsId;
        entity.contentUrl = read.contentUrl;
        entity.title = read.title;
        entity.timestamp = read.timestamp;
        entity.tag = read.tag;
        entity.conceptId = read.conceptId;
        entity.conceptName = read.conceptName;
        entity.from = read.from;
        entity.mediaName = read.mediaName;
        entity.desc = read.desc;
        entity.thumbnailUrl = read.thumbnailUrl;
        entity.author = read.author;
        entity.isRedirect = read.isRedirect;
        entity.jumpUrl = read.jumpUrl;
        entity.thumbnailOne = read.thumbnailOne;
        entity.thumbnailTwo = read.thumbnailTwo;
        entity.thumbnailThree = read.thumbnailThree;
        entity.newsIsRead = read.newsIsRead;
        entity.updateTime = read.updateTime;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, so greenDAO treats these entities as updatable in place.
        return true;
    }
}

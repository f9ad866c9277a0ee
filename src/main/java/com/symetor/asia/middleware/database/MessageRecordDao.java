/*
 * greenDAO mapping between MessageRecord and the tb_message_record table, keyed by a nullable Long
 * primary key. Both bindValues overloads write the eight fields to statement parameters 1 to 8.
 * readEntity reads cursor columns 0 to 7 back, in the same order that Properties gives. The key
 * methods let greenDAO read an entity's id, check whether it has one, and write the database row
 * id into it after an insert.
 */
package com.symetor.asia.middleware.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * 消息记录表
 */
public final class MessageRecordDao extends AbstractDao<MessageRecord, Long> {

    /**
     * Each Property's ordinal is its cursor column and one less than its bind index; e.g.
     * MessageTitle is column 4 and parameter 5, so reordering here must be matched in every method
     * below.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, String.class, "uin", false, "uin");
        public final static Property MessageType = new Property(2, String.class, "messageType", false, "message_type");
        public final static Property MessageId = new Property(3, String.class, "messageId", false, "message_id");
        public final static Property MessageTitle = new Property(4, String.class, "messageTitle", false, "message_title");
        public final static Property MessageContent = new Property(5, String.class, "messageContent", false, "message_content");
        public final static Property MessageReleaseTime = new Property(6, String.class, "messageReleaseTime", false, "message_release_time");
        /**
         * Stored as an integer column: bound as 1 or 0 and read back as nonzero or zero.
         */
        public final static Property MessageIsRead = new Property(7, boolean.class, "messageIsRead", false, "message_is_read");
    }

    public MessageRecordDao(DaoConfig config) {
        super(config);
    }

    public static final String TABLENAME = "tb_message_record";

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageRecord entity) {
        // Statements are reused, so clearing first makes every field left unbound below NULL
        // rather than a value from the previous entity.
        stmt.clearBindings();

        // A null id stays unbound, so the id column gets NULL for this write.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uin = entity.uin;
        if (uin != null) {
            stmt.bindString(2, uin);
        }

        String message_type = entity.messageType;
        if (message_type != null) {
            stmt.bindString(3, message_type);
        }

        String message_id = entity.messageId;
        if (message_id != null) {
            stmt.bindString(4, message_id);
        }

        String message_title = entity.messageTitle;
        if (message_title != null) {
            stmt.bindString(5, message_title);
        }

        String message_content = entity.messageContent;
        if (message_content != null) {
            stmt.bindString(6, message_content);
        }

        String message_release_time = entity.messageReleaseTime;
        if (message_release_time != null) {
            stmt.bindString(7, message_release_time);
        }
        stmt.bindLong(8, entity.messageIsRead ? 1L : 0L);
    }

    /**
     * Same binding for greenDAO's own statement type; both overloads must stay in step, index for
     * index.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MessageRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uin = entity.uin;
        if (uin != null) {
            stmt.bindString(2, uin);
        }

        String message_type = entity.messageType;
        if (message_type != null) {
            stmt.bindString(3, message_type);
        }

        String message_id = entity.messageId;
        if (message_id != null) {
            stmt.bindString(4, message_id);
        }

        String message_title = entity.messageTitle;
        if (message_title != null) {
            stmt.bindString(5, message_title);
        }

        String message_content = entity.messageContent;
        if (message_content != null) {
            stmt.bindString(6, message_content);
        }

        String message_release_time = entity.messageReleaseTime;
        if (message_release_time != null) {
            stmt.bindString(7, message_release_time);
        }
        stmt.bindLong(8, entity.messageIsRead ? 1l : 0l);
    }

    @Override
    public final Long getKey(MessageRecord entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(MessageRecord entity) {
        return entity.id != null;
    }

    @Override
    public final Long updateKeyAfterInsert(MessageRecord entity, long rowId) {
        // Writes the inserted row id into the entity so later updates and deletes can find its
        // row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final MessageRecord readEntity(Cursor cursor, int offset) {
        // Every text column maps SQL NULL to null, and column 7 becomes true for any nonzero
        // value.
        MessageRecord entity = new MessageRecord(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.isNull(1) ? null : cursor.getString(1),
                cursor.isNull(2) ? null : cursor.getString(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4),
                cursor.isNull(5) ? null : cursor.getString(5),
                cursor.isNull(6) ? null : cursor.getString(6),
                cursor.getShort(7) != 0
        );
        return entity;
    }

    /**
     * Fills an existing entity from the row (used by refresh).
     */
    @Override
    public final void readEntity(Cursor cursor, MessageRecord entity, int offset) {
        // Reads a fresh entity and copies every field across, so the caller's instance is updated
        // in place, with nulls overwriting earlier values.
        MessageRecord read = readEntity(cursor, offset);
        entity.id = read.id;
        entity.uin = read.uin;
        entity.messageType = read.messageType;
        entity.messageId = read.messageId;
        entity.messageTitle = read.messageTitle;
        entity.messageContent = read.messageContent;
        entity.messageReleaseTime = read.messageReleaseTime;
        entity.messageIsRead = read.messageIsRead;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, letting greenDAO write changes back to existing rows for this entity.
        return true;
    }
}

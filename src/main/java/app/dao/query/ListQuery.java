package app.dao.query;

import android.database.Cursor;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.d_2;

import storage.RecordDao;

/**
 * A query returning a list of entities; it may only be run on the thread that created it.
 *
 * @param <T> Entity class to build queries for.
 */
public final class ListQuery<T> extends AbstractQuery<Object> {

    /** Executes the query, the underlying SQL query is executed on every call. */
    public final ArrayList execute() {
        // Compares by identity. Even an equivalent thread is rejected.
        if (Thread.currentThread() != ownerThread) {
            throw new DaoException(
                "Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
        }
        d_2 database = daoInfo.database;
        // Each entry of parameters binds, in order, to one ? placeholder in sql.
        Cursor cursor = database.a.rawQuery(sql, parameters);
        RecordDao dao = (RecordDao) helper.helper;
        // The cursor is closed even when loading throws.
        try {
            return dao.loadAll(cursor);
        } finally {
            cursor.close();
        }
    }

    // this constructor always fails
    public ListQuery() {
        super(null, null, null);
        throw null;
    }

    public ListQuery(RecordDao dao, String sql, String[] parameters) {
        super(dao, sql, parameters);
    }
}

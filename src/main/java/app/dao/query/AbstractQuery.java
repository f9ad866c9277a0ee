/*
 * Holds a query's DAO, SQL text, string parameters and a dispatcher built from the DAO. It also
 * records the constructing thread, so subclasses can refuse calls made from any other thread.
 */
package app.dao.query;

import com.symetor.asia.home.controller.CallbackDispatcher;

import storage.RecordDao;

public abstract class AbstractQuery<T> {

    public final RecordDao<T, ?> daoInfo;
    public final CallbackDispatcher helper;
    public final String sql;
    public final String[] parameters;
    public final Thread ownerThread;

    public AbstractQuery(RecordDao<T, ?> dao, String sql, String[] parameters) {
        this.daoInfo = dao;
        this.helper = new CallbackDispatcher(dao, 6);
        this.sql = sql;
        this.parameters = parameters;
        ownerThread = Thread.currentThread();
    }

}

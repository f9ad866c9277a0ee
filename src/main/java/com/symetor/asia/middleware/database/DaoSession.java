/*
 * Builds one DAO for each of the four tables from the DaoMaster's configs and registers each
 * against its entity class, so the generic session calls can find the DAO by entity type. The
 * getters hand out these same instances for the session's lifetime.
 */
package com.symetor.asia.middleware.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one session over the app database.
 */
public class DaoSession extends AbstractDaoSession {

    private final MessageRecordDao messageRecordDao;
    private final RecommendRecordDao recommendRecordDao;
    private final WatchlistRecentRecordDao watchlistRecentRecordDao;
    private final WatchlistStockRecordDao watchlistStockRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        messageRecordDao = new MessageRecordDao(config(daoConfigMap, MessageRecordDao.class, type));
        recommendRecordDao = new RecommendRecordDao(config(daoConfigMap, RecommendRecordDao.class, type));
        watchlistRecentRecordDao = new WatchlistRecentRecordDao(config(daoConfigMap, WatchlistRecentRecordDao.class, type));
        watchlistStockRecordDao = new WatchlistStockRecordDao(config(daoConfigMap, WatchlistStockRecordDao.class, type));
        // Registration ties each entity class to its DAO for AbstractDaoSession's insert, load and
        // delete by entity.
        registerDao(MessageRecord.class, messageRecordDao);
        registerDao(RecommendRecord.class, recommendRecordDao);
        registerDao(WatchlistRecentRecord.class, watchlistRecentRecordDao);
        registerDao(WatchlistStockRecord.class, watchlistStockRecordDao);
    }

    /**
     * Clones the shared config before setting its identity scope, so each session gets its own
     * entity cache and the master's configs stay untouched. A class missing from the map makes get
     * return null and the clone throw.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public MessageRecordDao getMessageRecordDao() {
        return messageRecordDao;
    }

    public RecommendRecordDao getRecommendRecordDao() {
        return recommendRecordDao;
    }

    public WatchlistRecentRecordDao getWatchlistRecentRecordDao() {
        return watchlistRecentRecordDao;
    }

    public WatchlistStockRecordDao getWatchlistStockRecordDao() {
        return watchlistStockRecordDao;
    }
}

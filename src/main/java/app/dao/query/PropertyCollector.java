/*
 * Collects where-conditions for one DAO's table and checks that each property used belongs to that
 * table. The check compares by reference against the DAO's configured property array. QueryBuilder
 * calls the check first, then adds to the shared conditions list.
 */
package app.dao.query;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;

import storage.NewsIdProperty;
import storage.RecordDao;

public final class PropertyCollector<T> {

    public final RecordDao<T, ?> daoInfo;
    public final ArrayList conditions;

    public PropertyCollector(RecordDao dao) {
        daoInfo = dao;
        conditions = new ArrayList<>();
    }

    /** Throws if the property does not belong to the DAO's table. */
    public final void checkProperty(NewsIdProperty property) {
        RecordDao<T, ?> dao = daoInfo;
        // With no DAO the check is skipped and any property passes.
        if (dao != null) {
            NewsIdProperty[] properties = dao.config.properties;
            for (NewsIdProperty newsIdProperty : properties) {
                if (property == newsIdProperty) {
                    return;
                }
            }
            throw new DaoException(
                "Property '" + property.name + "' is not part of " + dao);
        }
    }
}

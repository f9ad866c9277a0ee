/*
 * Turns where-conditions and descending orderings into a SELECT statement wrapped in a ListQuery.
 * where and orderDesc check each property through the PropertyCollector, then add conditions or
 * extend an ORDER BY fragment. build renders the base select and appends the conditions joined by
 * AND, collecting their bound values as it goes. It then appends the ordering, converts the values
 * to strings and wraps everything in a ListQuery owned by the calling thread. list builds and runs
 * the query in one step.
 */
package app.dao.query;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import schema.SqlStatements;
import schema.TableConfig;

import storage.NewsIdProperty;
import storage.RecordDao;

/**
 * Builds queries that return a list of entities from the added conditions and ordering.
 *
 * @param <T> the entity class the built queries should return
 */
public final class QueryBuilder<T> {
    public final RecordDao<T, ?> daoInfo;
    public final String collateNoCase;
    public final ArrayList values;
    public final ArrayList joins;
    public final PropertyCollector<T> propertyCollector;
    /**
     * Null until the first orderDesc call; afterwards holds comma-separated terms such as
     * T.'price' DESC.
     */
    public StringBuilder orderBuilder;

    public QueryBuilder(RecordDao<T, ?> entityDao) {
        daoInfo = entityDao;
        values = new ArrayList<>();
        joins = new ArrayList<>();
        propertyCollector = new PropertyCollector<>(entityDao);
        collateNoCase = " COLLATE NOCASE";
    }

    /** Adds the given conditions; all conditions are combined with AND. */
    public final void where(
        WhereCondition.PropertyCondition property, WhereCondition... conditions) {
        PropertyCollector<T> collector = propertyCollector;
        collector.checkProperty(property.property);
        ArrayList conditionList = collector.conditions;
        conditionList.add(property);
        // Only PropertyCondition entries carry a property that can be checked; other condition
        // kinds are added without a check.
        for (WhereCondition condition : conditions) {
            if (condition instanceof WhereCondition.PropertyCondition) {
                collector.checkProperty(((WhereCondition.PropertyCondition) condition).property);
            }
            conditionList.add(condition);
        }
    }

    /**
     * Sorts the results descending by the given properties, in the given order. Existing order-by
     * values stay; string properties are compared without case.
     *
     * @param properties The properties to order descending.
     */
    public final void orderDesc(NewsIdProperty... properties) {
        StringBuilder builder;
        for (NewsIdProperty property : properties) {
            // A comma goes in only once the builder has content, so the first term starts without
            // one. Example: orderDesc(a, b) with a string a and a non-string b gives T.'a' COLLATE
            // NOCASE DESC,T.'b' DESC.
            builder = orderBuilder;
            if (builder == null) {
                orderBuilder = new StringBuilder();
            } else if (builder.length() > 0) {
                orderBuilder.append(",");
            }
            StringBuilder target = orderBuilder;
            propertyCollector.checkProperty(property);
            target.append("T").append('.').append('\'').append(property.columnName).append('\'');
            if (String.class.equals(property.type)) {
                String collate = this.collateNoCase;
                if (collate != null) {
                    orderBuilder.append(collate);
                }
            }
            orderBuilder.append(" DESC");
        }
    }

    /**
     * Creates a query with the current query conditions.
     *
     * @return The built query.
     */
    public final ListQuery<T> build() {
        TableConfig info = daoInfo.config;
        StringBuilder stringBuilder = new StringBuilder(SqlStatements.select(info.tableName, info.allColumns));
        PropertyCollector<T> collector = propertyCollector;
        ArrayList valueList = values;
        // The values list is cleared on each call so a second build does not keep parameters from
        // the first. appendValuesTo refills it in condition order, which matches the order of the
        // placeholders in the SQL.
        valueList.clear();
        AbstractQuery query = null;
        for (Iterator<?> iterator = joins.iterator(); iterator.hasNext(); ) {
            iterator.next();
            stringBuilder.append(" JOIN \"");
            // joins cannot be rendered: this always fails with a NullPointerException
            throw null;
        }
        ArrayList<WhereCondition> conditions = collector.conditions;
        if (!conditions.isEmpty()) {
            stringBuilder.append(" WHERE ");
            ListIterator conditionIterator = conditions.listIterator();
            while (conditionIterator.hasNext()) {
                // hasPrevious is true from the second condition on, so AND goes between conditions
                // and never before the first.
                if (conditionIterator.hasPrevious()) {
                    stringBuilder.append(" AND ");
                }
                WhereCondition condition = (WhereCondition) conditionIterator.next();
                condition.appendTo(stringBuilder);
                condition.appendValuesTo(valueList);
            }
        }
        for (Iterator<?> iterator = joins.iterator(); iterator.hasNext(); ) {
            iterator.next();
            throw null;
        }
        StringBuilder builder = orderBuilder;
        // An ORDER BY clause is added only after orderDesc has run with at least one property.
        if (builder != null && builder.length() > 0) {
            stringBuilder.append(" ORDER BY ").append(orderBuilder);
        }
        String sql = stringBuilder.toString();
        RecordDao<T, ?> dao = daoInfo;
        Object[] valueArray = values.toArray();
        int length = valueArray.length;
        String[] parameters = new String[length];
        // Null values stay null in the parameter array; every other value is bound by its toString
        // text.
        for (int i = 0; i < length; i++) {
            Object value = valueArray[i];
            if (value != null) {
                parameters[i] = value.toString();
            } else {
                parameters[i] = null;
            }
        }
        // the map is created per call, so no cached query is ever found
        HashMap map = new HashMap<>();
        long threadId = Thread.currentThread().getId();
        synchronized (map) {
            Reference reference = (WeakReference) map.get(threadId);
            if (reference != null) {
                query = (AbstractQuery) reference.get();
            }
            if (query == null) {
                synchronized (map) {
                    // Entries whose query has been garbage collected are pruned before a new one
                    // is stored.
                    Iterator entries = map.entrySet().iterator();
                    while (entries.hasNext()) {
                        if (((WeakReference) ((Map.Entry) entries.next()).getValue()).get() == null) {
                            entries.remove();
                        }
                    }
                }
                // The query gets its own cloned copy of the parameters, so the local array and the
                // query do not share storage.
                query = new ListQuery<>(dao, sql, (String[]) parameters.clone());
                map.put(threadId, new WeakReference<>(query));
            } else {
                System.arraycopy(parameters, 0, query.parameters, 0, length);
            }
        }
        return (ListQuery<T>) query;
    }

    @SuppressWarnings(value = "unchecked")
    public final ArrayList list() {
        // Each call builds a new query on the current thread and runs its SQL, so the owner-thread
        // check in execute passes and results reflect the table at call time.
        return build().execute();
    }
}

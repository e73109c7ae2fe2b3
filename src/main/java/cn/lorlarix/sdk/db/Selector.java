/*
 * Collects an optional condition and a limit for one entity type, then runs them through the
 * owning DbManagerImpl's query and count. Its state is plain mutable fields, and each builder call
 * returns this for chaining.
 */
package cn.lorlarix.sdk.db;

import cn.lorlarix.sdk.db.sqlite.WhereBuilder;
import cn.lorlarix.sdk.ex.DbException;

import java.util.List;

/**
 * 查询: selector(Entity.class).where(..).and(..).limit(..).findAll()
 */
public final class Selector<T> {

    private final DbManagerImpl db;
    private final Class<T> entityType;
    private WhereBuilder whereBuilder;
    /**
     * -1 means unlimited; query treats any value of 0 or below as no limit.
     */
    private int limit = -1;

    Selector(DbManagerImpl db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        // Replaces any earlier condition instead of adding to it.
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        // and() called before where() starts the condition.
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public T findFirst() throws DbException {
        // Ignores limit(): always at most one row, the one with the lowest rowid.
        List<T> list = db.query(entityType, whereBuilder, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The matching rows in insertion order; an empty list when none match.
     */
    public List<T> findAll() throws DbException {
        return db.query(entityType, whereBuilder, limit);
    }

    public long count() throws DbException {
        // The limit does not apply to the count.
        return db.count(entityType, whereBuilder);
    }
}

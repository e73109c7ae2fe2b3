/*
 * Keeps one SQLite database per configured file name and maps entity classes to tables through
 * TableInfo. Each operation first calls table(), which creates the table and runs its onCreated
 * SQL the first time a class is seen by this instance; it then issues parameterized statements.
 * Inserts write the new row id back into auto-id entities. Deletes match by id, or else by every
 * column. Queries return rows ordered by rowid. SQLite runtime errors are rethrown as DbException,
 * and the instance-synchronized methods serialize statements on one manager.
 */
package cn.lorlarix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.db.sqlite.WhereBuilder;
import cn.lorlarix.sdk.ex.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库实现 (android.database.sqlite): one instance per database file; a table is created the
 * first time its entity class is used. All values go in as SQL parameters.
 */
public final class DbManagerImpl implements DbManager {

    /**
     * Registry keyed by database name and guarded by the static synchronized getInstance. A later
     * config with the same name but a different version gets the first instance, and its version
     * is ignored.
     */
    private static final Map<String, DbManagerImpl> INSTANCES = new HashMap<String, DbManagerImpl>();

    private final SQLiteDatabase database;
    /**
     * Names of tables already known to exist in this database, so the sqlite_master lookup runs at
     * most once per table per instance.
     */
    private final Set<String> checkedTables = new HashSet<String>();

    private DbManagerImpl(DaoConfig config) {
        database = Sdk.app().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        // A differing stored version is simply overwritten with the configured one; no table is
        // altered here.
        if (database.getVersion() != config.getDbVersion()) {
            database.setVersion(config.getDbVersion());
        }
    }

    public static synchronized DbManager getInstance(DaoConfig config) {
        DbManagerImpl instance = INSTANCES.get(config.getDbName());
        if (instance == null) {
            instance = new DbManagerImpl(config);
            INSTANCES.put(config.getDbName(), instance);
        }
        return instance;
    }

    private synchronized TableInfo table(Class<?> type) throws DbException {
        TableInfo info = TableInfo.get(type);
        if (!checkedTables.contains(info.name)) {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{info.name});
            boolean exists;
            try {
                exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                IOUtil.closeQuietly(cursor);
            }
            if (!exists) {
                database.execSQL(info.createSql());
                // onCreated runs only when this call created the table, so an index or similar
                // statement is not applied again on later opens.
                if (info.onCreated.length() > 0) {
                    database.execSQL(info.onCreated);
                }
            }
            // Recorded whether the table was just created or already existed.
            checkedTables.add(info.name);
        }
        return info;
    }

    @Override
    public synchronized void save(Object entity) throws DbException {
        TableInfo info = table(entity.getClass());
        // CONFLICT_ABORT makes a clash on a key fail, which insert turns into a DbException.
        long rowId = insert(info, entity, SQLiteDatabase.CONFLICT_ABORT);
        // For auto-id tables the returned row id is written into the entity's id field, so the
        // caller sees the new id.
        if (info.isAutoId()) {
            info.setId(entity, rowId);
        }
    }

    @Override
    public synchronized void replace(Object entity) throws DbException {
        TableInfo info = table(entity.getClass());
        // CONFLICT_REPLACE removes any row clashing on a key and inserts this one in its place.
        long rowId = insert(info, entity, SQLiteDatabase.CONFLICT_REPLACE);
        if (info.isAutoId()) {
            info.setId(entity, rowId);
        }
    }

    private long insert(TableInfo info, Object entity, int conflict) throws DbException {
        try {
            ContentValues values = info.toValues(entity);
            long rowId = database.insertWithOnConflict(info.name, null, values, conflict);
            // insertWithOnConflict reports failure as -1 rather than throwing.
            if (rowId == -1) {
                throw new DbException("insert into " + info.name + " failed");
            }
            return rowId;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo info = table(entity.getClass());
        // Example: an entity with id 5 replaces row 5, or is inserted as row 5 if that row is
        // absent. An entity with a null id is inserted and receives its new id.
        if (info.idValue(entity) != null) {
            replace(entity);
        } else {
            save(entity);
        }
    }

    @Override
    public synchronized void delete(Object entity) throws DbException {
        // A List is deleted item by item and nested lists recurse, so each item resolves the table
        // of its own class.
        if (entity instanceof List) {
            for (Object item : (List<?>) entity) {
                delete(item);
            }
            return;
        }
        TableInfo info = table(entity.getClass());
        Object idValue = info.idValue(entity);
        if (idValue != null) {
            delete(info, WhereBuilder.b(TableInfo.columnName(info.id), "=", idValue));
        } else {
            // no id: the row with the same values
            WhereBuilder where = null;
            // Every column is ANDed into the condition, and null values become IS NULL through
            // WhereBuilder. As a result, every row equal in all columns is deleted, not just one.
            for (Field field : info.columns) {
                Object value = TableInfo.get(field, entity);
                String column = TableInfo.columnName(field);
                where = where == null ? WhereBuilder.b(column, "=", value) : where.and(column, "=", value);
            }
            delete(info, where);
        }
    }

    @Override
    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        delete(table(entityType), whereBuilder);
    }

    private void delete(TableInfo info, WhereBuilder where) throws DbException {
        try {
            // A null condition deletes every row of the table; this can happen through
            // delete(Class, null).
            database.delete(info.name, where == null ? null : where.getSql(), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo info = table(entityType);
        // Without an id field there is no column to match the id against.
        if (info.id == null) {
            throw new DbException(entityType.getName() + " has no id column");
        }
        // With limit 1 and rowid ordering, the lowest-rowid match is returned.
        List<T> list = query(entityType, WhereBuilder.b(TableInfo.columnName(info.id), "=", idValue), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        // Creates the table now if it is missing. The selector's later calls come back through the
        // synchronized query and count methods.
        table(entityType);
        return new Selector<T>(this, entityType);
    }

    synchronized <T> List<T> query(Class<T> entityType, WhereBuilder where, int limit) throws DbException {
        TableInfo info = table(entityType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // Null columns select all columns, and the ORDER BY rowid gives insertion order for
            // plain inserts. A limit of 0 or below means no LIMIT clause.
            cursor = database.query(info.name, null, where == null ? null : where.getSql(), where == null ? null : where.getArgs(),
                    null, null, "rowid", limit > 0 ? String.valueOf(limit) : null);
            while (cursor.moveToNext()) {
                result.add(info.fromCursor(cursor, entityType));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return result;
    }

    synchronized long count(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo info = table(entityType);
        Cursor cursor = null;
        try {
            // The table name is quoted and taken from TableInfo; condition values still go in as
            // parameters.
            cursor = database.rawQuery("SELECT COUNT(*) FROM \"" + info.name + "\"" + (where == null ? "" : " WHERE " + where.getSql()),
                    where == null ? null : where.getArgs());
            // COUNT(*) always yields one row; the 0 is only a guard.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
    }
}

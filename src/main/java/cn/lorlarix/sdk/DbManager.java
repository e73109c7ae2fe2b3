package cn.lorlarix.sdk;

import cn.lorlarix.sdk.db.Selector;
import cn.lorlarix.sdk.db.sqlite.WhereBuilder;
import cn.lorlarix.sdk.ex.DbException;

/**
 * 数据库操作: entities are classes with @Table, their stored fields carry @Column.
 */
public interface DbManager {

    /**
     * Inserts the entity; an auto-generated id is set back into it.
     */
    void save(Object entity) throws DbException;

    /**
     * Inserts, replacing a row with the same id or unique column.
     */
    void replace(Object entity) throws DbException;

    /**
     * replace when the entity has an id value, else save.
     */
    void saveOrUpdate(Object entity) throws DbException;

    /**
     * Deletes an entity, or each entity of a list: by id, or by all column values without an id
     * column.
     */
    void delete(Object entity) throws DbException;

    void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    /**
     * 数据库配置: file name and version
     */
    class DaoConfig {
        private String dbName = "lorlarix.db";
        private int dbVersion = 1;

        public String getDbName() {
            return dbName;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }
    }
}

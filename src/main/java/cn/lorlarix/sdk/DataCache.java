/*
 * Keeps string, int and boolean values by key in one in-memory ConcurrentHashMap, so they last
 * only as long as the process. The typed getters fall back to null, 0 or the caller's default for
 * a missing key or a value of another type, and getString prints any stored value, so an int 5
 * reads back as "5".
 */
package cn.lorlarix.sdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的临时数据, 应用退出即清空
 */
public final class DataCache {
    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

    DataCache() {
    }

    public void put(String key, String value) {
        putValue(key, value);
    }

    public void put(String key, int value) {
        putValue(key, value);
    }

    public void put(String key, boolean value) {
        putValue(key, value);
    }

    public String getString(String key) {
        Object value = cache.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = cache.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = cache.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public void cleanCache(String key) {
        cache.remove(key);
    }

    /**
     * ConcurrentHashMap rejects null values, so storing a null String removes the key instead,
     * while a null key still throws.
     */
    private void putValue(String key, Object value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }
}

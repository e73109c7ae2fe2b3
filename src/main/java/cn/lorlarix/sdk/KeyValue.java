package cn.lorlarix.sdk;

import com.alibaba.fastjson.JSON;

/**
 * 键值对: 请求参数, 数据库查询条件
 */
public class KeyValue {

    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Text form of the value: strings, numbers and booleans as they print, other objects as JSON,
     * null as null.
     */
    public String getValueStr() {
        if (value == null) {
            return null;
        }
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return value.toString();
        }
        return JSON.toJSONString(value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}

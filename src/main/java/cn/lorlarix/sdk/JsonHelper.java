/*
 * Wraps fastjson so every parse or write failure comes out as a JsonException, and converts
 * Android Bundles to and from JSONObject, recursing into nested Bundles on the way out. Its
 * constructor is package-private; Sdk.json() creates the instance.
 */
package cn.lorlarix.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import cn.lorlarix.sdk.ex.JsonException;

/**
 * json 编解码(fastjson), Bundle 与 json 对象互转
 */
public final class JsonHelper {

    JsonHelper() {
    }

    public String encode(Object obj) {
        try {
            if (obj instanceof Bundle) {
                return bundle2Json((Bundle) obj).toJSONString();
            }
            return JSON.toJSONString(obj);
        } catch (Throwable ex) {
            throw new JsonException(ex.getMessage(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T decode(String text, Class<T> clazz) {
        // Null or empty text gives null without calling the parser, both for plain classes and for
        // Bundle.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            if (clazz == Bundle.class) {
                // fastjson can't build a Bundle itself, so the text is read as a JSONObject and
                // copied entry by entry.
                return (T) json2Bundle(JSON.parseObject(text));
            }
            return JSON.parseObject(text, clazz);
        } catch (Throwable ex) {
            throw new JsonException(ex.getMessage(), ex);
        }
    }

    public JSONObject decode(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Throwable ex) {
            throw new JsonException(ex.getMessage(), ex);
        }
    }

    public JSONArray decodeArray(String text) {
        try {
            return JSON.parseArray(text);
        } catch (Throwable ex) {
            throw new JsonException(ex.getMessage(), ex);
        }
    }

    public <T> List<T> decodeList(String text, Class<T> clazz) {
        try {
            return JSON.parseArray(text, clazz);
        } catch (Throwable ex) {
            throw new JsonException(ex.getMessage(), ex);
        }
    }

    private static JSONObject bundle2Json(Bundle bundle) {
        JSONObject jo = new JSONObject();
        // Only nested Bundles are converted; other values go into the JSONObject as they are and
        // are written by fastjson.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                value = bundle2Json((Bundle) value);
            }
            jo.put(key, value);
        }
        return jo;
    }

    private static Bundle json2Bundle(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : jo.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Checked first because every instanceof test below is false for null, so a null entry
            // becomes a null string.
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                // Nested objects and arrays stay fastjson values stored as Serializable, not child
                // Bundles, so this is not the mirror of bundle2Json.
                bundle.putSerializable(key, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                bundle.putSerializable(key, (JSONArray) value);
            } else {
                // Any other type, such as a BigInteger for a number too large for long, is stored
                // as its JSON text.
                bundle.putString(key, JSON.toJSONString(value));
            }
        }
        return bundle;
    }
}

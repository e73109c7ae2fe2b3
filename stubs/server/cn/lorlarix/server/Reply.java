/*
 * Part of the local replacement server (see LocalServer): an answer.
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** The app's envelope; data always goes out as an array (null -> [], a list as it is, one object -> [obj]). */
    public static Reply ok(Object data) {
        return ok("", data);
    }

    /** The same with a message for the user. */
    public static Reply ok(String message, Object data) {
        return envelope(1, message, data);
    }

    /** A refused request: the same envelope with another businessCode and a message. */
    public static Reply refuse(int businessCode, String message) {
        return envelope(businessCode, message, null);
    }

    private static Reply envelope(int businessCode, String message, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("statusCode", 100);
        env.put("businessCode", businessCode);
        env.put("message", message);
        env.put("systemMessage", "");
        env.put("data", toArray(data));
        return json(env);
    }

    private static JSONArray toArray(Object data) {
        if (data == null) {
            return new JSONArray();
        }
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        if (data instanceof Collection) {
            return new JSONArray(new java.util.ArrayList<Object>((Collection<?>) data));
        }
        JSONArray a = new JSONArray();
        a.add(data);
        return a;
    }

    /** A plain JSON body (no envelope): new_api (YlResponseParser), ads, time sync, uploads. */
    public static Reply json(Object body) {
        String text = body instanceof String ? (String) body : JSON.toJSONString(body);
        return new Reply(200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** An HTTP error with the Error-Code / Error-Msg headers the app's retry handler reads. */
    public static Reply error(int status, String errorCode, String message) {
        Reply r = new Reply(status, "application/json;charset=utf-8",
                JSON.toJSONString(java.util.Collections.singletonMap("error", message)).getBytes(StandardCharsets.UTF_8));
        r.headers.put("Error-Code", errorCode);
        try {
            r.headers.put("Error-Msg", URLEncoder.encode(message, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        return r;
    }

    /** A redirect to another address (one of the app's own links too). */
    public static Reply redirect(String location) {
        Reply r = new Reply(302, "text/plain;charset=utf-8", new byte[0]);
        r.headers.put("Location", location);
        return r;
    }

    /** Raw bytes (images, files). */
    public static Reply file(byte[] bytes, String contentType) {
        return new Reply(200, contentType, bytes);
    }
}

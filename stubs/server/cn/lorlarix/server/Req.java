/*
 * Part of the local replacement server (see LocalServer): one parsed request, whatever style the
 * app sent it in.
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import net.jpountz.lz4.LZ4Factory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    /** One multipart part that carried a file. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpExchange ex;
    private final Store store;
    private final String baseUrl;
    private final String path;
    private final byte[] body;
    private final JSONObject params = new JSONObject(true);
    private final Map<String, Part> files = new LinkedHashMap<>();

    Req(HttpExchange ex, Store store, String baseUrl) throws IOException {
        this.ex = ex;
        this.store = store;
        this.baseUrl = baseUrl;
        this.path = normalize(ex.getRequestURI().getPath());
        this.body = readBody(ex);
        parseForm(ex.getRequestURI().getRawQuery());
        parseBody();
        // YlParamsBuilder sends every field inside the "data" JSON text
        Object data = params.get("data");
        if (data instanceof String && ((String) data).trim().startsWith("{")) {
            JSONObject inner = JSON.parseObject((String) data);
            for (Map.Entry<String, Object> e : inner.entrySet()) {
                if (!params.containsKey(e.getKey())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    static String normalize(String path) {
        if (path == null) {
            return "";
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        }
        byte[] raw = bos.toByteArray();
        // TrackParamsBuilder: an LZ4 block, the original size in "source-length"
        String sourceLength = ex.getRequestHeaders().getFirst("source-length");
        if (sourceLength != null && raw.length > 0) {
            return LZ4Factory.fastestInstance().fastDecompressor().decompress(raw, Integer.parseInt(sourceLength));
        }
        return raw;
    }

    private void parseForm(String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private void parseBody() throws IOException {
        if (body.length == 0) {
            return;
        }
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text());
        } else if (text().trim().startsWith("{")) {
            params.putAll(JSON.parseObject(text()));
        }
    }

    private void parseMultipart(String type) {
        String boundary = "--" + header("Content-Type").substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                String ct = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        ct = line.substring(13).trim();
                    }
                }
                files.put(name, new Part(name, filename, ct, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int s = i + marker.length();
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String method() {
        return ex.getRequestMethod();
    }

    /** The request path without the leading '/' and without the query. */
    public String path() {
        return path;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** Every parameter, whichever way it came (query, form, JSON body, "data" JSON, multipart field). */
    public JSONObject params() {
        return params;
    }

    /** A parameter as text (objects and arrays as JSON text), or null. */
    public String param(String name) {
        Object v = params.get(name);
        if (v == null) {
            return null;
        }
        return v instanceof String ? (String) v : (v instanceof Map || v instanceof Iterable) ? JSON.toJSONString(v) : String.valueOf(v);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** An uploaded file of a multipart request, or null. */
    public Part file(String name) {
        return files.get(name);
    }

    /** The caller's token: loginToken (api) or token (new_api). */
    public String token() {
        String t = param("loginToken");
        return t == null || t.isEmpty() ? param("token") : t;
    }

    /** The calling user: the userID parameter, else the user the token was issued to (Store.login). */
    public String userId() {
        String id = param("userID");
        if (id != null && !id.isEmpty()) {
            return id;
        }
        return store.userOfToken(token());
    }

    public Store store() {
        return store;
    }

    /** http://127.0.0.1:port, for absolute URLs in answers. */
    public String baseUrl() {
        return baseUrl;
    }
}

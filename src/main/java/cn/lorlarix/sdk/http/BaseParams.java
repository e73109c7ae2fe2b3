/*
 * Holds what a request needs besides its address: method, headers, query parameters, body
 * parameters, file parameters, and an optional fixed body text or RequestBody. Collections and
 * arrays are split into ArrayItem entries, while streams and byte arrays become FileItem entries.
 * getRequestBody turns the current state into an in-memory string or multipart body by a fixed
 * precedence, and toJSONString and encode produce the JSON and form encodings. List getters return
 * copies, and getters marked serialize = false are skipped when fastjson serializes a params
 * object.
 */
package cn.lorlarix.sdk.http;

import android.text.TextUtils;

import cn.lorlarix.sdk.KeyValue;
import cn.lorlarix.sdk.http.body.RequestBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 请求参数: 请求头, 查询参数, 请求体参数(文字与文件), 以及请求体的组成方式
 */
public abstract class BaseParams {

    /**
     * Null means GET; see getMethod.
     */
    private HttpMethod method;
    /**
     * Raw body text. It is used only when no RequestBody is set, no file is present and multipart
     * is off.
     */
    private String bodyContent;
    private boolean asJsonContent = false;
    private boolean multipart = false;
    /**
     * An explicitly set body wins over everything in getRequestBody; clearParams drops it.
     */
    private RequestBody requestBody;

    private final List<Header> headers = new ArrayList<Header>();
    private final List<KeyValue> queryStringParams = new ArrayList<KeyValue>();
    /**
     * Text body parameters; getStringParams places them after the query parameters.
     */
    private final List<KeyValue> bodyParams = new ArrayList<KeyValue>();
    /**
     * Holds only FileItem entries, because MultipartBody casts each one.
     */
    private final List<KeyValue> fileParams = new ArrayList<KeyValue>();

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    @JSONField(serialize = false)
    public HttpMethod getMethod() {
        return method == null ? HttpMethod.GET : method;
    }

    /**
     * Replaces any header of that name.
     */
    public void setHeader(String name, String value) {
        // Removes every existing header with exactly this name (case-sensitive) before appending.
        // addHeader instead keeps duplicates.
        Iterator<Header> it = headers.iterator();
        while (it.hasNext()) {
            if (name.equals(it.next().key)) {
                it.remove();
            }
        }
        headers.add(new Header(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new Header(name, value));
    }

    @JSONField(serialize = false)
    public List<Header> getHeaders() {
        return new ArrayList<Header>(headers);
    }

    /**
     * A collection or array value is added as one entry per element under the same name (sent as
     * a JSON array in JSON content).
     */
    public void addParameter(String name, Object value) {
        // Streams and byte arrays become file parts, which forces a multipart body. Any other
        // value, including null, becomes a body parameter.
        if (value instanceof InputStream || value instanceof byte[]) {
            fileParams.add(new FileItem(name, value, null));
        } else {
            add(bodyParams, name, value);
        }
    }

    public void addQueryStringParameter(String name, String value) {
        // Null or empty names are dropped here. addBodyParameter keeps them, and encode skips them
        // later.
        if (!TextUtils.isEmpty(name)) {
            queryStringParams.add(new KeyValue(name, value));
        }
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, InputStream value, String contentType) {
        fileParams.add(new FileItem(name, value, contentType));
    }

    private static void add(List<KeyValue> list, String name, Object value) {
        // Example: addParameter("ids", Arrays.asList(1, 2)) adds ArrayItem("ids", 1) and
        // ArrayItem("ids", 2). An empty collection adds nothing, so the name is absent from both
        // the form and the JSON. A JSONObject stays a single value.
        if (value instanceof Iterable && !(value instanceof JSONObject)) {
            for (Object item : (Iterable<?>) value) {
                list.add(new ArrayItem(name, item));
            }
        } else if (value != null && value.getClass().isArray()) {
            // Primitive arrays are read through reflection too, so int[]{3, 4} becomes two
            // ArrayItems.
            int len = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < len; i++) {
                list.add(new ArrayItem(name, java.lang.reflect.Array.get(value, i)));
            }
        } else {
            list.add(new KeyValue(name, value));
        }
    }

    public void removeParameter(String name) {
        // Removes query, body and file entries of that name; headers are kept.
        for (List<KeyValue> list : new List[]{queryStringParams, bodyParams, fileParams}) {
            Iterator<KeyValue> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().key.equals(name)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes every parameter and any body set before; headers stay.
     */
    public void clearParams() {
        queryStringParams.clear();
        bodyParams.clear();
        fileParams.clear();
        bodyContent = null;
        requestBody = null;
    }

    @JSONField(serialize = false)
    public List<KeyValue> getQueryStringParams() {
        return new ArrayList<KeyValue>(queryStringParams);
    }

    /**
     * Query and body parameters except files, as a new list.
     */
    @JSONField(serialize = false)
    public List<KeyValue> getStringParams() {
        // Query entries come first, so getStringParameter finds a query value before a body value
        // of the same name.
        List<KeyValue> result = new ArrayList<KeyValue>(queryStringParams);
        result.addAll(bodyParams);
        return result;
    }

    public String getStringParameter(String name) {
        for (KeyValue kv : getStringParams()) {
            if (kv.key.equals(name)) {
                // Only the first match is returned; getParams returns all of them.
                return kv.getValueStr();
            }
        }
        return null;
    }

    /**
     * Every entry of that name, files included.
     */
    public List<KeyValue> getParams(String name) {
        List<KeyValue> result = new ArrayList<KeyValue>();
        for (KeyValue kv : getStringParams()) {
            if (kv.key.equals(name)) {
                result.add(kv);
            }
        }
        for (KeyValue kv : fileParams) {
            if (kv.key.equals(name)) {
                result.add(kv);
            }
        }
        return result;
    }

    public void setBodyContent(String content) {
        this.bodyContent = content;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    @JSONField(serialize = false)
    public boolean isMultipart() {
        return multipart;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * The body set with setRequestBody, else one made from the current parameters: multipart when
     * asked for or when files are present, the body content, the parameters as JSON
     * (setAsJsonContent), or a urlencoded form.
     */
    @JSONField(serialize = false)
    public RequestBody getRequestBody() throws IOException {
        if (requestBody != null) {
            return requestBody;
        }
        // Multipart takes precedence over body content, so a set bodyContent is not sent once any
        // file is present. Query parameters never enter any body built here.
        if (multipart || !fileParams.isEmpty()) {
            return new MultipartBody(bodyParams, fileParams);
        }
        if (!TextUtils.isEmpty(bodyContent)) {
            String trimmed = bodyContent.trim();
            // Example: " [1,2]" is sent as application/json even without setAsJsonContent, while
            // "a=1" is sent as text/plain. Body parameters are ignored in this branch.
            boolean json = asJsonContent || trimmed.startsWith("{") || trimmed.startsWith("[");
            return new StringBody(bodyContent, json ? "application/json;charset=utf-8" : "text/plain;charset=utf-8");
        }
        if (asJsonContent) {
            return new StringBody(toJSONString(), "application/json;charset=utf-8");
        }
        // With no body parameters this is an empty form body of length 0.
        return new StringBody(encode(bodyParams), "application/x-www-form-urlencoded;charset=utf-8");
    }

    /**
     * The parameters (and a JSON body content) as one JSON object; entries added from a collection
     * become arrays, objects stay objects.
     */
    public String toJSONString() {
        // The true argument makes the fastjson object keep insertion order, so keys are written in
        // the order they were added.
        JSONObject json = new JSONObject(true);
        if (!TextUtils.isEmpty(bodyContent) && bodyContent.trim().startsWith("{")) {
            // Keys from an object-shaped body content go in first, and parameters of the same name
            // overwrite them. Array-shaped content is not merged.
            json.putAll(JSON.parseObject(bodyContent));
        }
        for (KeyValue kv : getStringParams()) {
            // Strings and nulls stay as they are; anything else goes through JSON.toJSON, so a
            // bean becomes a nested object rather than its toString text.
            Object value = kv.value == null || kv.value instanceof CharSequence ? kv.value : JSON.toJSON(kv.value);
            if (kv instanceof ArrayItem) {
                // ArrayItems of one name gather into one array, e.g. ids 1 and 2 give
                // {"ids":[1,2]}.
                JSONArray array = json.getJSONArray(kv.key);
                if (array == null) {
                    array = new JSONArray();
                    json.put(kv.key, array);
                }
                array.add(value);
            } else {
                json.put(kv.key, value);
            }
        }
        return json.toJSONString();
    }

    /**
     * "k1=v1&k2=v2", URL-encoded; null values are left out.
     */
    public static String encode(List<KeyValue> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (KeyValue kv : params) {
                String value = kv.getValueStr();
                // Entries with an empty name or a null value are skipped, and '&' goes only
                // between written pairs. Example: a=1, b=null, c="x y" gives "a=1&c=x+y".
                if (!TextUtils.isEmpty(kv.key) && value != null) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(kv.key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this wrap is only a formality for the checked
            // exception.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Shows the query and body parameters as JSON; files are never included.
        return getMethod() + " " + toJSONString();
    }

    public static class Header extends KeyValue {
        public Header(String key, String value) {
            super(key, value);
        }
    }

    /**
     * One element of a collection parameter.
     */
    private static class ArrayItem extends KeyValue {
        /**
         * The entry's type, not its value, tells toJSONString to build an array, so a one-element
         * collection still becomes a one-element array.
         */
        ArrayItem(String key, Object value) {
            super(key, value);
        }
    }

    private static class FileItem extends KeyValue {
        final String contentType;
        /**
         * Cached content, filled by bytes() under the object's lock.
         */
        private byte[] bytes;

        FileItem(String key, Object value, String contentType) {
            super(key, value);
            this.contentType = contentType;
        }

        /**
         * The content; a stream is read once and kept, so the body can be built more than once.
         */
        synchronized byte[] bytes() throws IOException {
            if (bytes == null) {
                if (value instanceof byte[]) {
                    bytes = (byte[]) value;
                } else {
                    InputStream in = (InputStream) value;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    // The stream is read to its end and closed on the first call. Later calls and
                    // rebuilt bodies reuse the stored bytes.
                    in.close();
                    bytes = out.toByteArray();
                }
            }
            return bytes;
        }
    }

    private static class StringBody implements RequestBody {
        private final byte[] content;
        private final String contentType;

        StringBody(String content, String contentType) throws UnsupportedEncodingException {
            // Encoded once, so getContentLength matches exactly the bytes that writeTo sends.
            this.content = content.getBytes("UTF-8");
            this.contentType = contentType;
        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(content);
            out.flush();
        }
    }

    /**
     * multipart/form-data; built in memory (uploads here are single compressed images).
     */
    private static class MultipartBody implements RequestBody {
        /**
         * One random 32-hex-digit boundary per body, generated once, so the content type and the
         * encoded parts agree.
         */
        private final String boundary = UUID.randomUUID().toString().replace("-", "");
        private final byte[] content;

        MultipartBody(List<KeyValue> fields, List<KeyValue> files) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (KeyValue kv : fields) {
                String value = kv.getValueStr();
                // Fields with a null value are left out of the form.
                if (value == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv.key + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(value.getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (KeyValue kv : files) {
                FileItem file = (FileItem) kv;
                String type = file.contentType != null ? file.contentType : "application/octet-stream";
                // The parameter name is also used as the filename. Without a given type, the part
                // is sent as application/octet-stream.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv.key + "\"; filename=\"" + kv.key
                        + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
                out.write(file.bytes());
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary with two trailing dashes closes the body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            content = out.toByteArray();
        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public String getContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(content);
            out.flush();
        }
    }
}

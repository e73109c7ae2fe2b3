/*
 * Performs one HTTP exchange for an already prepared RequestParams. The constructor fixes the full
 * URL with its query. sendRequest opens the connection, applies the timeouts, SSL factory and
 * headers, writes a POST body and waits for the status code. After that, the response code,
 * headers and body can be read, and close disconnects.
 */
package cn.lorlarix.sdk.http.request;

import cn.lorlarix.sdk.http.BaseParams;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.body.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 一次 http 请求 (HttpURLConnection)
 */
public class UriRequest implements Closeable {

    /**
     * Used for both the connect timeout and the read timeout: 15 seconds each.
     */
    private static final int TIMEOUT = 15 * 1000;

    private final RequestParams params;
    private final String queryUrl;
    private HttpURLConnection connection;
    private int responseCode;

    public UriRequest(RequestParams params) {
        // The query is fixed at construction, so parameters added to the params later never reach
        // the URL.
        this.params = params;
        // GET sends every parameter in the query; POST only the query-string ones
        List<cn.lorlarix.sdk.KeyValue> query = params.getMethod() == HttpMethod.GET
                ? params.getStringParams() : params.getQueryStringParams();
        String encoded = BaseParams.encode(query);
        String uri = params.getUri();
        if (encoded.length() > 0) {
            uri += (uri.contains("?") ? (uri.endsWith("?") || uri.endsWith("&") ? "" : "&") : "?") + encoded;
        }
        this.queryUrl = uri;
    }

    /**
     * The full URL, with the query.
     */
    public String getRequestUri() {
        return queryUrl;
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * Opens the connection, sends the headers and the body (POST) and waits for the status line.
     */
    public void sendRequest() throws IOException {
        connection = (HttpURLConnection) new URL(queryUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        // The factory applies only to HTTPS connections, and only when RequestParams.init has set
        // one from the builder.
        if (connection instanceof HttpsURLConnection && params.getSslSocketFactory() != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(params.getSslSocketFactory());
        }
        // Headers whose value is null are left out rather than sent empty.
        for (BaseParams.Header header : params.getHeaders()) {
            String value = header.getValueStr();
            if (value != null) {
                connection.addRequestProperty(header.key, value);
            }
        }
        HttpMethod method = params.getMethod();
        connection.setRequestMethod(method.name());
        if (HttpMethod.permitsRequestBody(method)) {
            RequestBody body = params.getRequestBody();
            connection.setDoOutput(true);
            // setRequestProperty replaces any Content-Type already added from the params' headers,
            // so the body's type wins.
            connection.setRequestProperty("Content-Type", body.getContentType());
            long length = body.getContentLength();
            // The streaming mode must be set before getOutputStream. A known length is sent with a
            // fixed Content-Length; a length of -1 is sent chunked, in 4096-byte chunks.
            if (length >= 0) {
                connection.setFixedLengthStreamingMode((int) length);
            } else {
                connection.setChunkedStreamingMode(4096);
            }
            OutputStream out = connection.getOutputStream();
            try {
                body.writeTo(out);
            } finally {
                // The output stream is closed even if writing the body fails.
                out.close();
            }
        }
        // Blocks until the status line arrives. The code is kept so that readBody can choose
        // between the normal stream and the error stream.
        responseCode = connection.getResponseCode();
    }

    public int getResponseCode() throws IOException {
        // Returns 0 before sendRequest has opened a connection.
        return connection == null ? 0 : responseCode;
    }

    public String getResponseMessage() throws IOException {
        return connection == null ? null : connection.getResponseMessage();
    }

    public String getResponseHeader(String name) {
        return connection == null ? null : connection.getHeaderField(name);
    }

    /**
     * The body, or the error body for a status of 400 and above; empty when there is none.
     */
    public byte[] readBody() throws IOException {
        // Uses the error stream for 400 and above, where the normal stream would throw. That
        // stream can be null, in which case an empty array is returned.
        InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        // Does nothing if sendRequest was never called.
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        return queryUrl;
    }
}

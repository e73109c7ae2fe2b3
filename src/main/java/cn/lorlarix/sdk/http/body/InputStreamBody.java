/*
 * Sends the bytes of an input stream as a request body. The length is known only for in-memory
 * streams; for any other stream it is reported as -1. Writing copies the stream to the output and
 * closes it, so each instance can be written once.
 */
package cn.lorlarix.sdk.http.body;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 以输入流为内容的请求体; ByteArrayInputStream 长度取 available(), 其他流长度未知 (-1, 分块发送)
 */
public class InputStreamBody implements RequestBody {

    private final InputStream content;
    private final String contentType;

    public InputStreamBody(InputStream inputStream) {
        this(inputStream, null);
    }

    public InputStreamBody(InputStream inputStream, String contentType) {
        this.content = inputStream;
        this.contentType = contentType;
    }

    @Override
    public long getContentLength() throws IOException {
        // For a ByteArrayInputStream, available() is the number of unread bytes, so reading part
        // of the stream beforehand lowers the reported length.
        return content instanceof ByteArrayInputStream ? content.available() : -1;
    }

    @Override
    public String getContentType() {
        return contentType == null ? "application/octet-stream" : contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Copies in 4096-byte chunks; the output stream is flushed but left open for the caller to
        // close.
        byte[] buf = new byte[4096];
        int len;
        try {
            while ((len = content.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            // The input stream is closed even when a read or write fails.
            content.close();
        }
    }
}

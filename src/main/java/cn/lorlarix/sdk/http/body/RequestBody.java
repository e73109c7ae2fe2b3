/*
 * What UriRequest needs from a POST body: its Content-Type, its length (negative when unknown),
 * and a way to write it out.
 */
package cn.lorlarix.sdk.http.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 请求体
 */
public interface RequestBody {

    long getContentLength() throws IOException;

    String getContentType();

    void writeTo(OutputStream out) throws IOException;
}

/*
 * Base for ad responses; each subclass parses the data string and reports the outcome as a
 * boolean.
 */
package cn.lorlarix.sdk.app.task.http.model;

import java.io.Serializable;

public abstract class HttpAdResponse implements IHttpResponse, Serializable {

    /***
     * 解析Http请求结果中的Data数据
     */
    public abstract boolean onResponseDataParse(String data);
}

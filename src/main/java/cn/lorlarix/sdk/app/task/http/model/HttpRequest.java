/*
 * Contract for the general requests used by HttpTaskMessage: an API name and an API version.
 */
package cn.lorlarix.sdk.app.task.http.model;

import java.io.Serializable;

/**
 *  Http请求需要实现的逻辑
 */
public interface HttpRequest extends IHttpRequest, Serializable{

    /**
     * 请求的API
     **/
    public String getApiName();
    public String getApiVersion();
}

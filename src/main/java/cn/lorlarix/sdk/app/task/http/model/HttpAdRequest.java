/*
 * Contract for ad requests: like HttpRequest, it gives an API name and version, and it adds a
 * multipart flag and the ad slot id.
 */
package cn.lorlarix.sdk.app.task.http.model;

import java.io.Serializable;

/**
 *  Http请求需要实现的逻辑
 */
public interface HttpAdRequest extends IHttpRequest, Serializable{
    /**
     * 判断是否是上传文件的请求
     **/
    public boolean isMultipart();

    /**
     * 请求的API
     **/
    public String getApiName();
    public String getApiVersion();
    /**获取广告位ID，请求广告时使用**/
    public String getBid();
}

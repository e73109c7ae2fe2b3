/*
 * Request contract with an API name and version, separate from HttpRequest and HttpAdRequest.
 */
package cn.lorlarix.sdk.app.task.http.model;

import java.io.Serializable;

public interface HttpTrackRequest extends IHttpRequest, Serializable{


    /**
     * 请求的API
     **/
    public String getApiName();
    public String getApiVersion();
}

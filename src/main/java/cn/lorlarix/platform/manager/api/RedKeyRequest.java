/*
 * Names the endpoint path for a request that carries no parameters and reports no API version.
 */
package cn.lorlarix.platform.manager.api;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;

public class RedKeyRequest implements HttpRequest {


    @Override
    public String getApiName() {
        return "/lorlarixWeb/baseInfo/getNewInfo";
    }

    @Override
    public String getApiVersion() {
        return null;
    }
}

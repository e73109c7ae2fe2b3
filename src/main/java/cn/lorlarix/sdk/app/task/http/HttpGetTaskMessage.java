/*
 * GET variant of HttpTaskMessage: it sends command network/get with an HttpRequest to the general
 * server URL from IpConfigs rather than the ad server URL.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public class HttpGetTaskMessage<Response extends HttpResponse> extends HttpTaskMessage<Response>
{

    public HttpGetTaskMessage(HttpRequest request, Class<? extends Response> response){
        super("network/get",request,response);
    }

    @Override
    public String getHost() {
        return IpConfigs.getServerURL();
    }


}

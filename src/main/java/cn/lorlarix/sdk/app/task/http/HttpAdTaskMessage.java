/*
 * Ad-request task message: it sends command network/get_ad to the ad server URL from IpConfigs and
 * accepts only an HttpAdTaskCallback as its callback.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.http.model.HttpAdRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpAdResponse;

public class HttpAdTaskMessage extends AbsHttpTaskMessage<HttpAdRequest,HttpAdResponse>
{

    public HttpAdTaskMessage(HttpAdRequest request,Class<? extends HttpAdResponse> response){
        super("network/get_ad",request,response);
    }

    @Override
    public String getHost() {
        return IpConfigs.getAdServerURL();
    }

    /**
     * Throws unconditionally; Java picks the overload by the argument's static type, so the
     * callback must be held in a variable typed HttpAdTaskCallback to reach the overload below.
     */
    @Override
    public PluginMsg setCallback(TaskCallback callback) {
        throw new IllegalAccessError("don't call this method,call setCallback(HttpAdTaskCallback callback)");
    }

    public PluginMsg setCallback(HttpAdTaskCallback callback){
        return super.setCallback(callback);
    }

}

/*
 * Performs an HTTP call described by a plugin message and returns the reply in the same message.
 * doBackground reads api, method and data from the input bundle and picks the URL and parameter
 * builder from the command. It then requests the raw text synchronously and decodes that text into
 * a Bundle, which is merged into the output parameters.
 */
package cn.lorlarix.sdk.app.http;

import android.os.Bundle;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.app.DefaultParamsBuilder;
import cn.lorlarix.sdk.http.app.ParamsBuilder;

import java.util.Map;

public class HttpRequestTask extends PluginMsgTask {

    public HttpRequestTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        Bundle inParams = msg.getInParams();

        String api = inParams.getString("api");

        HttpMethod httpMethod = HttpMethod.GET;
        String method = inParams.getString("method");
        // Only a case-insensitive "post" selects POST; a missing method, or any other value, means
        // GET.
        if (method != null && method.equalsIgnoreCase("post")) {
            httpMethod = HttpMethod.POST;
        }

        String url ;
        ParamsBuilder builder ;
        // The command picks the host and the builder. youlinencode uses the api host under
        // /lorlarixWeb/ with the signed ApiParamsBuilder. youlinnet uses the new_api host. Anything
        // else treats api as a full URL.
        switch (msg.getCmd()) {
            case "gateway/youlinencode":
                // With api baseInfo/syncTime this gives the api host followed by
                // /lorlarixWeb/baseInfo/syncTime, the same path TimeSync.Request uses.
                url = IpConfigs.getHostUrl("api") + "/lorlarixWeb/" + api;
                builder = new ApiParamsBuilder();
                break;
            case "gateway/youlinnet":
                url = IpConfigs.getHostUrl("new_api") + "/" + api;
                builder = new YlParamsBuilder();
                break;
            default:
                url = api;
                builder = new DefaultParamsBuilder();
                break;
        }

        RequestParams params = new RequestParams(url, builder, null, null);
        params.setMethod(httpMethod);

        // data must be absent or a Map with string keys, otherwise the cast throws; each entry
        // becomes one request parameter.
        Map<String, Object> dataMap = (Map<String, Object>) inParams.get("data");
        if(dataMap != null) {
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        String result = Sdk.http().requestSync(httpMethod, params, String.class);

        Bundle bundle = Sdk.json().decode(result, Bundle.class);
        msg.getOutParams().putAll(bundle);
        return msg;
    }
}

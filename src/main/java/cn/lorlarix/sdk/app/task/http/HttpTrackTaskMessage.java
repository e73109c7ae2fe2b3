/*
 * Describes the task that posts track data to the "network/post_track" path on the track server
 * host. It limits callbacks to HttpTrackTaskCallback by throwing when the generic setter is used,
 * so success results reach the typed hook.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.http.model.HttpTrackRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpTrackResponse;

/**
 * 网络连接
 *
 */
public class HttpTrackTaskMessage
    extends AbsHttpTaskMessage<HttpTrackRequest, HttpTrackResponse> {

    public HttpTrackTaskMessage(HttpTrackRequest request, Class<? extends HttpTrackResponse> responseClazz) {
        super("network/post_track", request, responseClazz);
    }

    @Override
    public String getHost() {
        return IpConfigs.getTrackServerURL();
    }

    @Override
    public PluginMsg setCallback(TaskCallback callback) {
        // A plain TaskCallback fails here at runtime, while an argument whose static type is
        // HttpTrackTaskCallback resolves to the more specific overload below.
        throw new IllegalAccessError("don't call this method," +
            "call setCallback(HttpTrackTaskCallback callback)");
    }

    public PluginMsg setCallback(HttpTrackTaskCallback callback) {
        return super.setCallback(callback);
    }
}

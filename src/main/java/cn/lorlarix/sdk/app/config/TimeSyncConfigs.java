/*
 * Estimates the server clock by keeping one static millisecond offset from the local clock. Both
 * fetch methods request the time-sync host's /sync/time path, read "server_time" and, when it is
 * positive, store server time minus local time as the offset. getTimestamp adds that offset to
 * local time, so until a fetch succeeds it returns plain local time. The blocking variant throws
 * on failure; the asynchronous one reports through an optional callback.
 */
package cn.lorlarix.sdk.app.config;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.http.RequestParams;

import com.alibaba.fastjson.JSONObject;

/**
 * 时间同步
 */
public class TimeSyncConfigs {

    private TimeSyncConfigs() {

    }

    private static long serverTimeOffset = 0;

    public static long getTimestamp() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static long getServerTimeSync() throws Throwable {
        RequestParams params = new RequestParams(IpConfigs.getHostUrl(IpConfigs.KEY_TIME_SYNC) + "/sync/time");
        JSONObject res = Sdk.http().getSync(params, JSONObject.class);
        Long server_time = res.getLong("server_time");
        if (server_time > 0) {
            // Example: a server time of 1,000,500 against a local 1,000,000 gives an offset of
            // 500, so later timestamps run 500 ms ahead of the local clock.
            serverTimeOffset = server_time - System.currentTimeMillis();
        }
        // Returns the raw server value, not the local clock plus the offset.
        return server_time;
    }

    public static void getServerTime(final Callback.CommonCallback<Long> callback) {
        RequestParams params = new RequestParams(IpConfigs.getHostUrl(IpConfigs.KEY_TIME_SYNC) + "/sync/time");
        Sdk.http().get(params, new Callback.PrepareCallback<JSONObject, Long>() {
            @Override
            public Long prepare(JSONObject rawData) {
                Long server_time = rawData.getLong("server_time");
                if (server_time != null && server_time > 0) {
                    serverTimeOffset = server_time - System.currentTimeMillis();
                }
                return server_time;
            }

            @Override
            public void onSuccess(Long result) {
                // A missing "server_time" yields null here, so the caller gets onFinished without
                // onSuccess.
                if (callback != null && result != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null) {
                    callback.onCancelled(cex);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });


    }

}

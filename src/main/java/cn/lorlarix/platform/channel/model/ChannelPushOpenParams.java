/*
 * Request parameters to turn push on for one channel, the counterpart of ChannelPushCloseParams.
 * It has the same channelId field and builder; only the path differs.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 打开频道推送 接口参数
 * <p/>
 * channel/pushOpen/v1
 */
@HttpRequest(builder = YlParamsBuilder.class, path = "channel/pushOpen/v1")
public class ChannelPushOpenParams extends RequestParams {

    public String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}

/*
 * Request parameters to stop push for one channel, keyed by channelId and built by
 * YlParamsBuilder. The field is public and also has a getter and setter that read and write it.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 关闭频道推送 接口参数
 * <p/>
 * channel/pushClose/v1
 */
@HttpRequest(builder = YlParamsBuilder.class, path = "channel/pushClose/v1")
public class ChannelPushCloseParams extends RequestParams {

    public String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}

/*
 * Request parameters for following one channel; the channel detail header sets channelId from the
 * current detail and posts an instance when the channel is not yet followed.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 关注频道接口参数
 * <p/>
 * channel/follow/v1
 * <p/>
 * channelId	频道id
 */

@HttpRequest(builder = YlParamsBuilder.class, path = "channel/follow/v1")
public class ChannelFollowParams extends RequestParams {

    public String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}

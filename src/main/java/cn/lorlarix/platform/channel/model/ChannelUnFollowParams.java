/*
 * Request parameters for unfollowing one channel; the channel detail header fills channelId from
 * the current detail and posts an instance when the detail's followStatus is 1.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 取消关注频道 接口参数
 * <p/>
 * channel/unFollow/v1
 * <p/>
 * channelId	频道id
 */

@HttpRequest(builder = YlParamsBuilder.class, path = "channel/unFollow/v1")
public class ChannelUnFollowParams extends RequestParams {

    public String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}

/*
 * Request parameters for the channel remark endpoint. Unlike the follow requests, ApiParamsBuilder
 * builds this one, and it carries only the channel id.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/channel/remark")
public class ChannelRemarkParams extends RequestParams {

    public String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}

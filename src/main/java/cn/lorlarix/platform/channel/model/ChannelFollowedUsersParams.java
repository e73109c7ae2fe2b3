package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 频道关注用户列表请求参数
 *
 */
@HttpRequest(builder = YlParamsBuilder.class, path = "channel/fansList/v1")
public class ChannelFollowedUsersParams extends RequestParams {

    /**
     * 频道Id
     */
    public String channelId;

    /**
     * 条目数
     */
    public int count;

    /**
     * 是否刷新
     */
    public int isUpdate;
}

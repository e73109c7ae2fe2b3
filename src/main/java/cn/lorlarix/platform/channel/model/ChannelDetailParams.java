/*
 * Request parameters for a channel's detail, keyed by channel id. It is built by YlParamsBuilder,
 * not by the ApiParamsBuilder the review requests use.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 频道详情 接口参数
 * <p/>
 * channel/detail/v1
 */
@HttpRequest(builder = YlParamsBuilder.class, path = "channel/detail/v1")
public class ChannelDetailParams extends RequestParams {

    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}

package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 频道列表 接口参数
 * <p/>
 * channel/list/v1
 */

@HttpRequest(builder = YlParamsBuilder.class, path = "channel/list/v1")
public class ChannelListParams extends RequestParams {

}

package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 用户身份标签 接口参数
 * <p/>
 * channel/identityTag/v1
 */

@HttpRequest(builder = YlParamsBuilder.class, path = "channel/identityTag/v1")
public class ChannelUserTagParams extends RequestParams {
}

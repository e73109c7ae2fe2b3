package cn.lorlarix.platform.homepage.model.channel;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 我关注的频道列表 接口参数
 * <p/>
 * channel/mySubList/v1
 */
@HttpRequest(builder = YlParamsBuilder.class, path = "channel/mySubList/v1")
public class MySubListParams extends RequestParams {

}

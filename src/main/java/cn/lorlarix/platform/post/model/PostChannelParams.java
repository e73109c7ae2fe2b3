/*
 * Request parameters that YlParamsBuilder builds for the channel pubRecommend v1 path; type is an
 * Integer, so it may be left null.
 */
package cn.lorlarix.platform.post.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

import java.util.ArrayList;

@HttpRequest(builder = YlParamsBuilder.class, path = "channel/pubRecommend/v1")
public class PostChannelParams extends RequestParams {
    public String channelId;
    public String id;
    public ArrayList<String> tags;
    public Integer type;

}

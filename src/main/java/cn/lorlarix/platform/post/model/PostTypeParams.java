/*
 * An empty request for the channel pubConfig v1 path, built by YlParamsBuilder.
 */
package cn.lorlarix.platform.post.model;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(builder = YlParamsBuilder.class, path = "channel/pubConfig/v1")
public class PostTypeParams extends RequestParams {

}

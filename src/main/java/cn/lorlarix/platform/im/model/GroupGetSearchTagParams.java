/*
 * Declares, through the HttpRequest annotation, a parameterless request for
 * "lorlarixWeb/group/search/getTags" built by ApiParamsBuilder.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/group/search/getTags")
public class GroupGetSearchTagParams extends RequestParams {

}

/*
 * Declares a parameterless request entirely through the HttpRequest annotation, which sets the
 * path and names ApiParamsBuilder as the builder; the class body adds no fields.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(path = "lorlarixWeb/group/search/getTags", builder = ApiParamsBuilder.class)
public class GroupGetSearchTagParams extends RequestParams {


}

/*
 * Request parameters for fetching search tags. The class adds no fields, so only the annotation's
 * path and builder define the call.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(
        builder = ApiParamsBuilder.class,
        path = "lorlarixWeb/studio/search/getTags"
)
public class StudioGetSearchTagParams extends RequestParams {
}

/*
 * Parameter object with no fields for fetching studio search tags; the annotation supplies the
 * path and ApiParamsBuilder as its builder.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(
        builder = ApiParamsBuilder.class,
        path = "lorlarixWeb/studio/search/getTags")
public class StudioGetSearchTagParams extends RequestParams {
}

/*
 * Request for a studio's home page, sent to the "api" host with a single public studioId field and
 * built by ApiParamsBuilder.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(host = "api",
        path = "/youlinWeb/studio/show/v2",
        builder = ApiParamsBuilder.class
)
public class StudioHomeRequest extends RequestParams {
    public String studioId;

}

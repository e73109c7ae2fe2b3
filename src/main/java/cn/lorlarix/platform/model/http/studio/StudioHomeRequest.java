/*
 * Parameters for loading a studio home page; studioId is its one public field, and the annotation
 * names the host and the versioned path.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(
        builder = ApiParamsBuilder.class,
        host = "api",
        path = "/youlinWeb/studio/show/v2")
public class StudioHomeRequest extends RequestParams {

    public String studioId;

}

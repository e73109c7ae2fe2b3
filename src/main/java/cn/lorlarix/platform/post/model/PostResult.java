/*
 * Response model that keeps no payload: parsing reports success for any data without reading it,
 * and getData always returns null.
 */
package cn.lorlarix.platform.post.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

@HttpResponse(parser = ApiResponseParser.class)
public class PostResult extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    @Override
    public boolean onResponseDataParse(String data) throws Throwable {
        return true;
    }

    @Override
    public Object getData() {
        return null;
    }

}

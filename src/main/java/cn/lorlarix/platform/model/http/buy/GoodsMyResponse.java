/*
 * Response type bound to ApiResponseParser by its annotation; it adds no fields and only overrides
 * getData and onResponseDataParse.
 */
package cn.lorlarix.platform.model.http.buy;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

@HttpResponse(parser = ApiResponseParser.class)
public class GoodsMyResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
    @Override
    public Object getData() {
        return null;
    }

    @Override
    public boolean onResponseDataParse(String data) {
        return false;
    }
}

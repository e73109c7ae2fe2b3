/*
 * Checks that a tracking request returned exactly 200 and ignores its body. It returns a new
 * instance of the result class, and an HttpTrackResponse is preset with retCode "0" and an empty
 * codeDesc.
 */
package cn.lorlarix.sdk.app.http;

import cn.lorlarix.sdk.app.task.http.model.HttpTrackResponse;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.app.ResponseParser;
import cn.lorlarix.sdk.http.request.UriRequest;

import java.lang.reflect.Type;

public class TrackResponseParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        int code = request.getResponseCode();
        // Any code other than 200 fails, including other 2xx codes such as 204.
        if(code != 200)
            throw new HttpException(code, "网络不给力！稍后再来一次吧");
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object response = null;
        if (resultClass != null) {
            // The result class needs a no-argument constructor, and a null class gives a null
            // result.
            response = resultClass.newInstance();
            if (HttpTrackResponse.class.isAssignableFrom(resultClass)) {
                HttpTrackResponse res = (HttpTrackResponse) response;
                res.setCodeDesc("");
                res.setRetCode("0");
            }
        }

        return response;
    }
}

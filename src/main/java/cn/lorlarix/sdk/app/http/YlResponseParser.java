/*
 * Turns response text into the requested result type. An HttpResponse subclass parses the text
 * itself. Otherwise the text is JSON-decoded into a List of the declared element type or into the
 * result class.
 */
package cn.lorlarix.sdk.app.http;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.app.ResponseParser;
import cn.lorlarix.sdk.http.request.UriRequest;
import cn.lorlarix.sdk.util.ParameterizedTypeUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 响应数据解析器
 *
 */
public class YlResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object re;
        if (HttpResponse.class.isAssignableFrom(resultClass)) {
            // The instance is made with its no-arg constructor. If onResponseDataParse returns
            // true, that instance is the result; on false, the JSON decode below replaces it.
            HttpResponse response = ((Class<? extends HttpResponse>) resultClass).newInstance();
            boolean hanlder = response.onResponseDataParse(result);
            re = response;
            if (hanlder) {
                return re;
            }
        }

        if (List.class.isAssignableFrom(resultClass)) {
            // The element class is the List's first type argument; for example, List<User> decodes
            // to User elements.
            final Class<?> dataClass = (Class<?>) ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);
            re = Sdk.json().decodeList(result, dataClass);
        } else {
            re = Sdk.json().decode(result, resultClass);
        }

        return re;
    }
}

package cn.lorlarix.sdk.http.app;

import cn.lorlarix.sdk.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * 结果解析器, 由结果类的 @HttpResponse 指定
 */
public interface ResponseParser {

    /**
     * Runs once the response has arrived, before the body is read.
     */
    void checkResponse(UriRequest request) throws Throwable;

    /**
     * Turns the body text into an instance of resultClass (resultType keeps the generic type).
     */
    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}

/*
 * Runtime-retained method annotation that describes an API call by its request type, parameter
 * class and response class, and can be read by reflection.
 */
package cn.lorlarix.sdk.app.api;

import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description 网络请求注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Request {
    /**
     * Defaults to API.GET; reqParam and result have no defaults and must always be given.
     */
    int reqType() default API.GET;
    Class<? extends RequestParams> reqParam();
    Class<? extends HttpResponse> result();
}

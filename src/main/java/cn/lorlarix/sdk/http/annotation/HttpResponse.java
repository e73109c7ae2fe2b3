/*
 * Names the ResponseParser class for a result class; that parser checks the response and then
 * turns the body text into an instance of the class.
 */
package cn.lorlarix.sdk.http.annotation;

import cn.lorlarix.sdk.http.app.ResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 结果类的解析器
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpResponse {
    Class<? extends ResponseParser> parser();
}

package cn.lorlarix.sdk.http.annotation;

import cn.lorlarix.sdk.http.app.DefaultParamsBuilder;
import cn.lorlarix.sdk.http.app.ParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求参数类的地址与参数构建器
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {

    /**
     * A host key of IpConfigs ("api", "new_api", "advertise", "track" ...) or a full URL.
     */
    String host() default "";

    String path();

    String version() default "";

    Class<? extends ParamsBuilder> builder() default DefaultParamsBuilder.class;

    String[] signs() default {};

    String[] cacheKeys() default {};
}

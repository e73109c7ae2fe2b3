/*
 * Marks a field to receive, at injection time, the view found by findViewById with this id under
 * the root view. It is kept at runtime for reflection.
 */
package cn.lorlarix.sdk.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入视图字段: findViewById(value)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}

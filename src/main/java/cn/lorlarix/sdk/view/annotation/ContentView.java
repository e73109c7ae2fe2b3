/*
 * Type-only annotation kept at runtime, so reflection can read its value from an annotated class.
 */
package cn.lorlarix.sdk.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面布局: Activity/Fragment 注入时据此设置或填充内容视图
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    /**
     * Has no default, so each use must give it.
     */
    int value();
}

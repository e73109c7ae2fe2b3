package cn.lorlarix.sdk;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

/**
 * 视图注入: @ContentView / @ViewInject / @Event, 以及 ButterKnife 绑定
 */
public interface ViewInjector {

    /**
     * 注入 View 自身(已填充好布局的自定义控件)
     */
    void inject(View view);

    /**
     * 注入 Activity: 有 @ContentView 时先设置内容视图
     */
    void inject(Activity activity);

    /**
     * 以 rootView 为根注入 handler (ViewHolder 等)
     */
    void inject(Object handler, View rootView);

    /**
     * 注入 Fragment: 按 @ContentView 填充视图, 返回视图(没有 @ContentView 时为 null)和 ButterKnife 的 Unbinder
     */
    Pair<View, Unbinder> inject(Fragment fragment, LayoutInflater inflater, ViewGroup container);
}

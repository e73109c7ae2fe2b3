/*
 * Callback with a single no-argument method for a home list to report that its data loaded.
 */
package cn.lorlarix.platform.homepage.ui;

/**
 * 首页列表数据加载成功监听器
 */
public interface DataSuccessListener {
    void onSuccess();
}

/*
 * Declares the page operations: reading the topmost Activity and Fragment, finishing every page,
 * and opening a page by PageIntent or by name, optionally for a result keyed by requestCode.
 */
package cn.lorlarix.sdk;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.sdk.page.PageIntent;

/**
 * 页面管理
 */
public interface PageManager {

    Activity getTopActivity();

    Fragment getTopFragment();

    void finishAll();

    /**
     * 打开页面; 页面已打开过时回到该页面
     */
    void gotoPage(PageIntent intent, MsgCallback openPageListener);

    void gotoPage(String page, MsgCallback openPageListener);

    /**
     * 打开页面, 页面关闭时把结果交给 requestCode 对应的调用者 (requestCode &lt; 0: 不需要结果)
     */
    void openPageForResult(int requestCode, PageIntent intent, MsgCallback openPageListener);
}

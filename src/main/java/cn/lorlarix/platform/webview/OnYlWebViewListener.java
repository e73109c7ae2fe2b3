/*
 * Callback contract for a web view host that handles page and service URLs, activity starts, title
 * changes and request interception, each answered with a boolean.
 */
package cn.lorlarix.platform.webview;

import android.content.Intent;

import cn.lorlarix.sdk.protocol.LorlarixURL;

public interface OnYlWebViewListener {
    /**
     * 打开一个页面
     */
    boolean onOpenPage(LorlarixURL yurl);

    /**
     * 打开一个服务
     */
    boolean onOpenService(LorlarixURL yurl);

    boolean onStartActivity(Intent intent);

    /**
     * 页面title改变
     */
    boolean onTitleChanged(CharSequence title);

    /**
     * @param url 请求的url
     * @return 是否拦截此url
     */
    boolean shouldInterceptRequest(String url);
}

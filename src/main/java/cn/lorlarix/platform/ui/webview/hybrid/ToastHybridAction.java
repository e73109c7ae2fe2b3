/*
 * Shows the request's content argument as a toast, or an empty string when it is missing, then
 * runs the request's finish callback in the web view.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.ToastUtil;

public class ToastHybridAction extends HybridAction {
    @Override
    public void doAction(final LorlarixURL url) {
        String content = url.getQuery().getArgs().getString("content", "");
        ToastUtil.show(content);

        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }
}

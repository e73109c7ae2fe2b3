/*
 * Base type for commands sent from web content: subclasses change native UI through the fragment
 * and layout and reply to the page with loadJs. Subclasses use these getters without null checks,
 * so both setters must run before doAction.
 */
package cn.lorlarix.platform.webview.hybrid;

import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.platform.webview.YlWebViewLayout;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public abstract class HybridAction {

    abstract public void doAction(LorlarixURL url);

    private YlWebViewFragment webViewFragment;

    private YlWebViewLayout webViewLayout;

    public void setWebViewFragment(YlWebViewFragment webViewFragment) {
        this.webViewFragment = webViewFragment;
    }

    public void setWebViewLayout(YlWebViewLayout webViewLayout) {
        this.webViewLayout = webViewLayout;
    }

    public YlWebViewFragment getWebViewFragment() {
        return webViewFragment;
    }

    public YlWebViewLayout getWebViewLayout() {
        return webViewLayout;
    }
}

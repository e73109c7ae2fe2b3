/*
 * Base class for each action a web page can request. The host sets the fragment and layout, then
 * calls doAction with the parsed request URL. Subclasses reach both through the getters, so both
 * setters must be called before doAction.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import cn.lorlarix.platform.ui.webview.YlWebViewFragment;
import cn.lorlarix.platform.ui.webview.YlWebViewLayout;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public abstract class HybridAction {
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

    /**
     * Receives the parsed request; its query holds the arguments and the name of the finish
     * callback.
     */
    public abstract void doAction(LorlarixURL url);
}

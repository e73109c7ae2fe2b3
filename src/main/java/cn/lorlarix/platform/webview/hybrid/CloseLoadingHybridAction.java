/*
 * Hides the fragment's loading layout with View.GONE, so it takes no space, then invokes the URL's
 * finish callback.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.view.View;

import cn.lorlarix.sdk.protocol.LorlarixURL;

public class CloseLoadingHybridAction extends HybridAction {
    @Override
    public void doAction(LorlarixURL url) {
        getWebViewFragment().yl_layout_loading.setVisibility(View.GONE);
        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }
}

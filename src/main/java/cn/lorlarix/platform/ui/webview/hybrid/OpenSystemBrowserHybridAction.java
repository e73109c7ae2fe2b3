/*
 * Opens the request's url argument outside the web view through a browsable VIEW intent, then runs
 * the finish callback.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import android.content.Intent;
import android.net.Uri;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class OpenSystemBrowserHybridAction extends HybridAction {
    @Override
    public void doAction(final LorlarixURL url) {
        String httpUrl = url.getQuery().getArgs().getString("url", "");
        Uri uri = Uri.parse(httpUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The callback runs as soon as gotoPage returns, not when the opened page is left.
        Sdk.page().gotoPage(new PageIntent(intent), null);

        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }
}

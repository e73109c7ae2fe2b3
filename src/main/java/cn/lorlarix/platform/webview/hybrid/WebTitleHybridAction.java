/*
 * Sets the fragment title from "title", plus "subTitle" when that is non-empty, then calls the
 * finish callback.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.sdk.protocol.LorlarixURL;

public class WebTitleHybridAction extends HybridAction {
    @Override
    public void doAction(LorlarixURL url) {
        Bundle bundle = url.getQuery().getArgs();
        String title = bundle.getString("title", "");
        String subTitle = bundle.getString("subTitle", "");
        // For example, title "Orders" with subTitle "Paid" gives "Orders - Paid"; an empty
        // subTitle leaves "Orders".
        if (!TextUtils.isEmpty(subTitle)) {
            title = title + " - " + subTitle;
        }
        getWebViewFragment().setTitle(title);

        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }
}

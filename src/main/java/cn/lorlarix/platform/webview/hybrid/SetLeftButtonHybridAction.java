/*
 * Configures the left title-bar button from the query arguments. With show=1 it makes the icon
 * visible, stores a click callback in the fragment's arguments, and sets the label text and color.
 * Any other value hides the icon and clears the text. Both branches end by calling the finish
 * callback.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class SetLeftButtonHybridAction extends HybridAction {
    @Override
    public void doAction(LorlarixURL url) {
        Bundle bundle = url.getQuery().getArgs();
        // Only the integer 1 shows the button; a missing "show" defaults to 0 and hides it.
        boolean show = (bundle.getInt("show", 0) == 1);
        String title = bundle.getString("title", "");
        String callback = bundle.getString("callback", "");

        YlWebViewFragment fragment = getWebViewFragment();
        if (!show) {
            fragment.setHomeIconVisible(View.INVISIBLE);
            fragment.setHomeText("");
            getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
        } else {
            fragment.setHomeIconVisible(View.VISIBLE);

            Bundle fragmentBundle = fragment.getArguments();
            // The fragment may have no arguments yet, so a Bundle is created and attached before
            // the callback keys are written.
            if (fragmentBundle == null) {
                fragmentBundle = new Bundle();
                fragment.setArguments(fragmentBundle);
            }

            // An empty callback clears both keys, so no earlier callback stays active.
            if (TextUtils.isEmpty(callback)) {
                fragmentBundle.putString("_js_callback", "");
                fragmentBundle.putString("_protocol_callback", "");
            } else {
                // A callback that parses as a page URL goes under "_protocol_callback". Anything
                // else, including one whose parsing throws, is stored under "_js_callback" by the
                // finally block.
                boolean callbackSet = false;
                try {
                    LorlarixURL YlUrl = LorlarixURL.newInstance(callback);
                    if (YlUrl != null && YlUrl.isPage()) {
                        fragmentBundle.putString("_protocol_callback", callback);
                        callbackSet = true;
                    }
                } catch (Throwable ex) {
                    LogUtil.e(ex.getMessage(), ex);
                } finally {
                    if (!callbackSet) {
                        fragmentBundle.putString("_js_callback", callback);
                    }
                }
            }

            // One specific title shows as no text; any other title is shown as given.
            if ("返回".equals(title)) {
                fragment.setHomeText("");
            } else {
                fragment.setHomeText(title);
            }
            // One specific title takes the c_a4a4a4 color; every other title takes c_cd6456.
            if ("取消".equals(title)) {
                fragment.setHomeTextColor(
                        Sdk.app().getResources().getColor(R.color.c_a4a4a4));
            } else {
                fragment.setHomeTextColor(
                        Sdk.app().getResources().getColor(R.color.c_cd6456));
            }
            getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
        }
    }
}

/*
 * Shows or hides a right-hand menu button for a web page. The button shows only when show is 1 and
 * a callback is given; tapping it runs that callback as JavaScript in the web view through the
 * shared listener. The last view added is kept in menuView so a later hide request can hide it.
 * The finish callback runs after either branch.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.webview.YlWebViewFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class SetRightButtonHybridAction extends HybridAction {
    private View menuView;
    /**
     * One listener instance serves every button this action adds, and setCallback replaces its
     * callback, so any button still holding it runs the latest callback.
     */
    private H5ClickListener clickListener = new H5ClickListener();

    @Override
    public void doAction(final LorlarixURL url) {
        Bundle bundle = url.getQuery().getArgs();
        boolean show = bundle.getInt("show", 0) == 1;
        String title = bundle.getString("title", "");
        String callback = bundle.getString("callback", "");

        if (show && !TextUtils.isEmpty(callback)) {
            showRightButton(title, callback);
        } else {
            hideRightButton();
        }

        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }

    protected void showRightButton(String title, String callback) {
        YlWebViewFragment fragment = getWebViewFragment();
        if ("分享".equals(title)) {
            // The title 分享 selects the share icon instead of a text button; both kinds are added
            // under the key h5Menu.
            menuView = fragment.addMenuIcon("h5Menu", R.drawable.ico_studio_share_top, clickListener);
        } else {
            menuView = fragment.addMenuTextLight("h5Menu", title, clickListener);
        }
        clickListener.setCallback(callback);
        menuView.setVisibility(View.VISIBLE);
    }

    protected void hideRightButton() {
        // Before any show request, menuView is null and hiding does nothing.
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }

    class H5ClickListener implements View.OnClickListener {
        private String callback;

        private H5ClickListener() {}

        public H5ClickListener setCallback(String callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void onClick(View v) {
            // The callback is the raw string from the request, passed to loadJs unchanged.
            getWebViewLayout().loadJs(callback);
        }
    }
}

/*
 * Shows or hides the right title-bar menu item "h5Menu" from the query arguments. When it is
 * tapped, the single shared listener runs whichever JavaScript callback it last stored. The menu
 * reference is kept between calls so that hiding can reuse it.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class SetRightButtonHybridAction extends HybridAction {
    /**
     * Holds the last item created by showRightButton and stays null until the first show or hide.
     */
    private YlBaseFragment.Menu menu;
    private H5ClickListener clickListener = new H5ClickListener();

    @Override
    public void doAction(LorlarixURL url) {
        Bundle bundle = url.getQuery().getArgs();
        boolean show = (bundle.getInt("show", 0) == 1);
        String title = bundle.getString("title", "");
        String callback = bundle.getString("callback", "");

        // Showing needs both show=1 and a non-empty callback; otherwise the item is hidden.
        if (show && !TextUtils.isEmpty(callback)) {
            showRightButton(title, callback);
        } else {
            hideRightButton(title);
        }

        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }

    protected void showRightButton(String text, String callback) {
        YlWebViewFragment fragment = getWebViewFragment();
        // This title selects the share icon; any other text becomes a light text item.
        if ("分享".equals(text)) {
            menu = fragment.addMenuIcon("h5Menu", R.drawable.ico_studio_share_top, clickListener);
        } else {
            menu = fragment.addMenuTextLight("h5Menu", text, clickListener);
        }

        if (!TextUtils.isEmpty(callback)) {
            // A null or empty callback keeps the listener's previous one.
            clickListener.setCallback(callback);
        }
        menu.setVisibility(View.VISIBLE);
    }

    protected void hideRightButton(String text) {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        } else {
            // With no item yet, one is created from the text and then hidden, so later calls have
            // a reference.
            showRightButton(text, null);
            menu.setVisibility(View.GONE);
        }
    }


    class H5ClickListener implements View.OnClickListener {
        private String callback;

        private H5ClickListener() {
        }

        public H5ClickListener setCallback(String callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void onClick(View v) {
            getWebViewLayout().loadJs(this.callback);
        }
    }

}

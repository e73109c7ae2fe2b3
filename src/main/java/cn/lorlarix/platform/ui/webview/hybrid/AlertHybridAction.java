/*
 * Shows a dialog for a web page request. It reads a title, content and a list of button labels
 * from the request arguments, builds one click listener per label, and hands both lists to the
 * dialog. A click on any button runs the request's finish callback in the web view, with that
 * button's label as the argument.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.protocol.LorlarixURL;

import java.util.ArrayList;
import java.util.List;

public class AlertHybridAction extends HybridAction {
    @Override
    public void doAction(final LorlarixURL url) {
        Bundle bundle = url.getQuery().getArgs();
        String title = bundle.getString("title", "");
        int colorTitle = bundle.getInt("colorTitle", 0);
        String content = bundle.getString("content", "");
        int colorContent = bundle.getInt("colorContent", 0);
        // The buttons list may be absent; then no listeners are built and setBottomButton receives
        // null.
        List<String> buttons = (List<String>)bundle.get("buttons");
        List<YlDialog.OnClickListener> onClickListeners = new ArrayList<YlDialog.OnClickListener>();
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                YlDialog.OnClickListener<String> onClickListener = new YlDialog.OnClickListener<String>() {
                    @Override
                    public boolean onClick(View v) {
                        // getTag() is this listener's own tag, which is set below to its label, so
                        // clicking the second button of OK and Cancel passes Cancel to the
                        // callback.
                        AlertHybridAction.this.getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback(), getTag());
                        return false;
                    }
                };
                onClickListener.setTag(buttons.get(i));
                onClickListeners.add(onClickListener);
            }
        }
        YlDialog.getInstance(getWebViewFragment().getAttachedActivity()).
                setTitle(title).
                setContent(content).
                setBottomButton(buttons).
                setBottomButtonClickListener(onClickListeners).
                show();
    }
}

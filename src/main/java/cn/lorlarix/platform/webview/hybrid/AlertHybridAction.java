/*
 * Shows a native dialog built from the hybrid URL's query arguments and tells the page which
 * button was pressed. Each entry in the "buttons" list gets its own listener tagged with that
 * button's text. When clicked, the listener sends a JSON object with that text under "buttonName"
 * to the URL's finish callback.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.protocol.LorlarixURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertHybridAction extends HybridAction {
    @Override
    public void doAction(final LorlarixURL url) {
        Bundle bundle = url.getQuery().getArgs();
        // A missing title or content falls back to an empty string.
        String title = bundle.getString("title", "");
        int colorTitle = bundle.getInt("colorTitle", 0);
        String content = bundle.getString("content", "");
        int colorContent = bundle.getInt("colorContent", 0);

        // The "buttons" value is cast unchecked to a list of strings; when it is absent, the
        // listener list stays empty.
        @SuppressWarnings("unchecked")
        List<String> buttons = (List<String>) bundle.get("buttons");

        List<YlDialog.OnClickListener> liss = new ArrayList<>();
        if (buttons != null) {
            // Listeners are added in the same order as the button texts.
            for (int i = 0; i < buttons.size(); i++) {
                YlDialog.OnClickListener<String> lis = new YlDialog.OnClickListener<String>() {
                    @Override
                    public boolean onClick(View view) {
                        JSONObject jo = new JSONObject();
                        try {
                            // A JSONException is swallowed here, so the callback then receives the
                            // object without this field.
                            jo.put("buttonName", getTag());
                        } catch (JSONException e) {
                        }
                        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback(), jo.toString());
                        return false;
                    }
                };
                lis.setTag(buttons.get(i));
                liss.add(lis);
            }
        }
        YlDialog.getInstance(getWebViewFragment().getAttachedActivity())
                .setTitle(title)
                .setContent(content)
                .setBottomButton(buttons)
                .setBottomButtonClickListener(liss)
                .show();
    }
}

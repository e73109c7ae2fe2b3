/*
 * Reports page details to a web page: its finish callback receives a JSON object whose page_name
 * is always webview and whose page_nick is the fragment's nickname.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import cn.lorlarix.platform.ui.webview.YlWebViewFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPageInfoHybridAction extends HybridAction {
    @Override
    public void doAction(final LorlarixURL url) {
        YlWebViewFragment fragment = getWebViewFragment();
        LorlarixURL.Arguments arguments = url.getQuery();

        JSONObject jo = new JSONObject();
        try {
            jo.put("page_name", "webview");
            jo.put("page_nick", fragment.getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getWebViewLayout().loadJs(arguments.getJsFinishCallback(), jo.toString());
    }
}

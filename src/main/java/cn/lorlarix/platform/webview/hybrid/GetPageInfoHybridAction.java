/*
 * Reports page identity to the script as JSON, with a fixed "page_name" of "webview" and the
 * fragment's nickname as "page_nick".
 */
package cn.lorlarix.platform.webview.hybrid;

import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPageInfoHybridAction extends HybridAction {
    @Override
    public void doAction(LorlarixURL url) {
        YlWebViewFragment fragment = getWebViewFragment();
        LorlarixURL.Arguments query = url.getQuery();

        JSONObject jo = new JSONObject();
        try {
            jo.put("page_name", "webview");
            jo.put("page_nick", fragment.getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the object is still sent with whatever fields were added.
        getWebViewLayout().loadJs(query.getJsFinishCallback(), jo.toString());
    }
}

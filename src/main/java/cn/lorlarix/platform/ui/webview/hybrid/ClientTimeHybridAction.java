/*
 * Answers a web page's request for the device time by calling its finish callback with a JSON
 * object holding the epoch milliseconds and a formatted local date string.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import cn.lorlarix.sdk.protocol.LorlarixURL;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientTimeHybridAction extends HybridAction {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void doAction(final LorlarixURL url) {
        Date date = new Date();
        JSONObject jo = new JSONObject();
        try {
            jo.put("timestamp", date.getTime());
            // The date string comes from a second Date, so it can differ from timestamp by a few
            // milliseconds.
            jo.put("date", dateFormat.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback(), jo.toString());
    }
}

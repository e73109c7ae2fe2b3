// Stand-in for the Umeng push SDK message entity: a push message parsed from its JSON form.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String after_open;
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra = new HashMap<>();

    private final JSONObject raw;

    /**
     * Reads after_open, title, text and ticker from "body" (or the top level when there is no
     * body), and every "extra" entry as a string.
     */
    public UMessage(JSONObject json) {
        raw = json;
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        after_open = body.optString("after_open", "");
        title = body.optString("title", "");
        text = body.optString("text", "");
        ticker = body.optString("ticker", "");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}

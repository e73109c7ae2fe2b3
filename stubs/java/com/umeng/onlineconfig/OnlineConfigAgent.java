// Stand-in for the Umeng online-parameters SDK: no parameters are configured online, so the
// configuration is empty and the app keeps its built-in values.
package com.umeng.onlineconfig;

import android.content.Context;

import org.json.JSONObject;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public JSONObject getConfigParamsJson(Context context) {
        return new JSONObject();
    }
}

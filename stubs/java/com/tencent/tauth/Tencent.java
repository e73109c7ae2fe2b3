// Stand-in for the QQ SDK entry point. There is no QQ app on this device, so a share cannot be
// shown to anyone: the stand-in checks the request the way QQ does (req_type 1 needs a title and a
// targetUrl, req_type 5 an existing imageLocalUrl file), keeps each accepted one in sharedToQQ /
// sharedToQzone, and answers the listener with {"ret":0} or with the error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Tencent {

    private static final List<Bundle> sharedToQQ = new ArrayList<>();
    private static final List<Bundle> sharedToQzone = new ArrayList<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The shares accepted so far, oldest first. */
    public static List<Bundle> sharedToQQ() {
        return sharedToQQ;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, sharedToQQ, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, sharedToQzone, listener);
    }

    private void share(Bundle params, List<Bundle> into, IUiListener listener) {
        String error = check(params);
        if (error != null) {
            listener.onError(new UiError(-6, error, "appId " + appId));
            return;
        }
        into.add(new Bundle(params));
        JSONObject ret = new JSONObject();
        try {
            ret.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(ret);
    }

    private static String check(Bundle params) {
        int type = params.getInt("req_type");
        if (type == 5) {
            String path = params.getString("imageLocalUrl");
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return "imageLocalUrl is not a file";
            }
            return null;
        }
        if (type == 1) {
            if (TextUtils.isEmpty(params.getString("title"))) {
                return "title is empty";
            }
            if (TextUtils.isEmpty(params.getString("targetUrl"))) {
                return "targetUrl is empty";
            }
            return null;
        }
        return "unknown req_type " + type;
    }
}

// Stand-in for the Weibo open API "statuses". The Weibo server cannot be reached, so a status is
// checked against the token the way the server does it (an empty token is invalid, 21332; an
// expired one is 21327), kept in posted() when accepted, and answered with the new status JSON.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatusesAPI {

    private static final List<JSONObject> posted = new ArrayList<>();

    private final Oauth2AccessToken token;

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    /** The statuses accepted so far, oldest first ({"text","url","uid"}). */
    public static List<JSONObject> posted() {
        return posted;
    }

    public void uploadUrlText(String text, String imageUrl, String picIds, String lat, String lon, RequestListener listener) {
        try {
            if (token == null || TextUtils.isEmpty(token.getToken())) {
                listener.onWeiboException(new WeiboException(error("21332", "invalid_access_token")));
                return;
            }
            if (!token.isSessionValid()) {
                listener.onWeiboException(new WeiboException(error("21327", "expired_token")));
                return;
            }
            if (TextUtils.isEmpty(text)) {
                listener.onWeiboException(new WeiboException(error("10008", "param error, text is empty")));
                return;
            }
            JSONObject status = new JSONObject();
            status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
            status.put("id", posted.size() + 1);
            status.put("text", text);
            status.put("url", imageUrl == null ? "" : imageUrl);
            status.put("uid", token.getUid());
            posted.add(status);
            listener.onComplete(status.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String code, String error) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("error", error);
        o.put("error_code", code);
        o.put("request", "/2/statuses/upload_url_text.json");
        return o.toString();
    }
}

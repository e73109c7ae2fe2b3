/*
 * Maps a post type string to a numeric type, then reports a "Share" control event for the given
 * page with that type, the share type and, when present, the URL.
 */
package cn.lorlarix.platform.share.model;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.YLLog;

public class ShareTracker {
    public static void track(String postType, int shareType, String url, String pageName) {
        // Traced: "9" gives 2, "10" gives 1, and "11" or any other value gives 3.
        int type = UtilStr.toInt(postType);
        if (type == 9) {
            type = 2;
        } else if (type == 10) {
            type = 1;
        } else if (type == 11) {
            type = 3;
        } else {
            type = 3;
        }
        YLLog.e("trackShare: type(" + type + ") shareType(" + shareType + ")");
        Bundle args = new Bundle();
        // The URL key is left out when the URL is null or empty, but "Type" and "ShareType" are
        // always sent.
        if (!TextUtils.isEmpty(url)) {
            args.putString("url", url);
        }
        args.putInt("Type", type);
        args.putInt("ShareType", shareType);
        Tracker.onControlEvent("Share", pageName, args);
    }
}

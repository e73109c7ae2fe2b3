/*
 * Static helpers that turn control, ad and API events into a Bundle and hand it to onCustomEvent.
 * That method wraps the Bundle in a timestamped Track and sends a database/save_tracker task
 * message. Every public method ends in this single send path, and the class keeps no state.
 */
package cn.lorlarix.sdk.app.track;

import android.os.Bundle;

import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.model.Track;
import cn.lorlarix.sdk.util.YLLog;

/**
 *   点击统计 & 自定义事件统计
 */
public class Tracker {
    private Tracker() {
    }

    public static void onControlEvent(String controlName, String pageName) {
        onControlEvent(controlName, pageName, null);
    }

    public static void onControlEvent(String controlName, String pageName, Bundle args) {
        YLLog.e("TrackerControl", "onControlEvent controlName:" + controlName + " pageName:" + pageName + " args:" + args);
        Bundle in = new Bundle();
        in.putString("control_name", controlName);
        in.putString("page_name", pageName);
        if (null != args) {
            // Copied after the fixed keys, so an args entry named control_name or page_name
            // replaces the value passed in.
            in.putAll(args);
        }
        onCustomEvent("control_event", in);
    }

    public static void onAdEvent(String bid, String aid, int type) {
        YLLog.e("TrackerControl", "onControlEvent bid:" + bid + " aid:" + aid + " type:" + type);
        Bundle in = new Bundle();
        in.putString("bid", bid);
        in.putString("aid", aid);
        in.putInt("type", type);
        onCustomEvent("ad_event", in);
    }

    /**
     * @param success true:成功  false:失败
     */
    public static void onApiEvent(String api, long time, long dataLen, boolean success, String code, String msg) {
        Bundle in = new Bundle();
        in.putString("api", api);
        in.putLong("cost", time);
        in.putLong("length", dataLen);
        // 0 marks success and 1 failure; code and msg are stored only on failure, so on success
        // they are discarded even if they are non-null.
        in.putInt("type", success ? 0 : 1);
        if (!success) {
            in.putString("code", code);
            in.putString("msg", msg);
        }
        onCustomEvent("lorlarix_api", in);
    }

    /**
     * @param success true:成功  false:失败
     */
    public static void onAdvertiseApiEvent(String bid, long time, long dataLen, boolean success, String code, String msg) {
        // Same layout as onApiEvent, keyed by the ad slot bid and stored as lorlarix_ad.
        Bundle in = new Bundle();
        in.putString("bid", bid);
        in.putLong("cost", time);
        in.putLong("length", dataLen);
        in.putInt("type", success ? 0 : 1);
        if (!success) {
            in.putString("code", code);
            in.putString("msg", msg);
        }
        onCustomEvent("lorlarix_ad", in);
    }

    /**
     * root names the event kind, e.g. control_event, ad_event or lorlarix_api; the Track is
     * stamped with the time of this call, not the time the event happened.
     */
    public static void onCustomEvent(String root, Bundle b) {
        TaskMessage message = new TaskMessage("database/save_tracker");
        Track app = Track.newInstance(System.currentTimeMillis(), root, b);
        message.getInParams().putParcelable("track", app);
        message.send();
    }

}

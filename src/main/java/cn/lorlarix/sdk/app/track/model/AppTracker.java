/*
 * Records app lifecycle events such as launch, foreground and background as app_event tracks sent
 * through a database/save_tracker task message. A lazily created singleton keeps the last flag
 * passed to onAppEvent and an optional TempData. The time of the previous event is kept in the
 * track SharedPreferences, so each event can carry the gap since the last one, even across
 * restarts.
 */
package cn.lorlarix.sdk.app.track.model;

import android.content.SharedPreferences;
import android.os.Bundle;

import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.util.SharedPrefsUtil;
import cn.lorlarix.sdk.util.YLLog;

public class AppTracker {

    private static final String TAG = "AppTracker";

    /**
     * Bit flags: the launch-style values can be ORed with FLAG_FOREGROUND, e.g. 0x01|0x02 = 3 for
     * returning to the foreground through a URL, which formatFlag labels.
     */
    public static final int FLAG_LUANCH = 0;          //正常启动
    public static final int FLAG_FOREGROUND = 0x01;    //切换到前台
    public static final int FLAG_LUANCH_URL = 0x02;    //URL启动
    public static final int FLAG_LUANCH_REMOTE_PUSH = 0x04;     //Push Alert
    public static final int FLAG_LUANCH_LOCAL_PUSH = 0x08;      //Push 本地通知
    public static final int FLAG_BACKGROUND = 0x10;    //切换到后台
    public static final int FLAG_APP_TERMINATE = 0x20;    //应用终止


    private static AppTracker mInstance;

    public static synchronized AppTracker getInstance() {
        if (mInstance == null) {
            mInstance = new AppTracker();
        }
        return mInstance;
    }

    private int mFlag;
    private TempData mTempData;

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public void setTempData(TempData tempData) {
        mTempData = tempData;
    }

    public TempData getTempData() {
        return mTempData;
    }

    public int getFlag() {
        return mFlag;
    }


    /**
     * Pairs a flag with a bundle; this class only stores and returns it through setTempData and
     * getTempData.
     */
    public static class TempData {
        public int flag;
        public Bundle tempBundle;

        public TempData(int flag, Bundle tempBundle) {
            this.flag = flag;
            this.tempBundle = tempBundle;
        }
    }


    public void onAppEvent(int flag) {
        onAppEvent(flag, null);
    }

    /**
     * A bundle that is passed in is modified in place: event_type and, when known, duration are
     * added to it.
     */
    public void onAppEvent(int flag, Bundle bundle) {
        SharedPreferences preferences = SharedPrefsUtil.getSharedPreferences("track");
        long lastTime = preferences.getLong("app_track_time", 0);
        long tempTime = System.currentTimeMillis();
        // The new time is committed before the message is sent, so the next call measures from
        // this event whatever its type; commit writes synchronously.
        preferences.edit().putLong("app_track_time", tempTime).commit();
        setFlag(flag);

        String type = formatFlag(flag);
        TaskMessage message = new TaskMessage("database/save_tracker");
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putInt("event_type", flag);
        // lastTime is 0 only when no event was ever stored, so the first event gets no duration
        // key. For example, a last time of 10000 and a current time of 70000 give a duration of
        // 60000 ms, logged as 60秒.
        if (lastTime > 0) {
            bundle.putLong("duration", (tempTime - lastTime));
            YLLog.d("AppTrackerDEBUG", "onAppEvent type " + type + " duration " + ((tempTime - lastTime) / 1000) + "秒");
        } else {
            YLLog.e("AppTrackerDEBUG", "onAppEvent type " + type + " duration " + ((tempTime - lastTime) / 1000) + "秒");
        }
        Track app = Track.newInstance(tempTime, "app_event", bundle);
        message.getInParams().putParcelable("track", app);
        message.send();

    }

    /**
     * 将事件标志转换为可读的类型描述
     */
    private static String formatFlag(int flag) {
        String type = "unkonw";
        // Matches exact values, so only the listed combinations get a label; any other value, such
        // as 6, keeps the default.
        switch (flag) {
            case 0:
                type = "正常启动";
                break;
            case 1:
                type = "切到前台";
                break;
            case 2:
                type = "url启动";
                break;
            case 3:
                type = "切到前台" + "+open_url";
                break;
            case 4:
                type = "remote_push" + "启动";
                break;
            case 5:
                type = "切到前台" + "+remote_push";
                break;
            case 8:
                type = "local_push" + "启动";
                break;
            case 9:
                type = "切到前台" + "+local_push";
                break;
            case 16:
                type = "切换到后台";
                break;
            case 18: {
                type = "App Crash";
            }
            break;
        }
        return type;
    }


}

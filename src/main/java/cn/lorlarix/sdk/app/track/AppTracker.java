/*
 * Records app lifecycle events, such as launch, foreground and background, as "app_event" tracks.
 * A process-wide singleton keeps the last flag and an optional TempData pair. onAppEvent stores
 * the current time in the "track" preferences and computes the gap since the previous event. It
 * then sends a Track through a "database/save_tracker" task message, while formatFlag only builds
 * a readable label for the log.
 */
package cn.lorlarix.sdk.app.track;

import android.content.SharedPreferences;
import android.os.Bundle;

import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.util.SharedPrefsUtil;
import cn.lorlarix.sdk.util.YLLog;

public class AppTracker {
    /**
     * Launch is 0 and the others are single bits, so foreground can be OR-ed with a launch source:
     * for example 1|2 = 3, which formatFlag labels as foreground plus open_url.
     */
    public static final int FLAG_LUANCH = 0;
    public static final int FLAG_FOREGROUND = 1;
    public static final int FLAG_LUANCH_URL = 1 << 1;//=2
    public static final int FLAG_LUANCH_REMOTE_PUSH = 1 << 2;//=4
    public static final int FLAG_LUANCH_LOCAL_PUSH = 1 << 3;//=8
    public static final int FLAG_BACKGROUND = 1 << 4;//=16
    public static final int FLAG_APP_TERMINATE = 1 << 5;//=32
    private static AppTracker instance;
    private int flag;
    private AppTracker.TempData tempData;

    /**
     * Lazily creates the single instance, and synchronized makes sure concurrent first calls
     * create only one.
     */
    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            instance = new AppTracker();
        }
        return instance;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTempData(AppTracker.TempData mTempData) {
        this.tempData = mTempData;
    }

    public AppTracker.TempData getTempData() {
        return this.tempData;
    }

    public int getFlag() {
        return this.flag;
    }

    public void onAppEvent(int flag) {
        this.onAppEvent(flag, (Bundle) null);
    }

    public void onAppEvent(int flag, Bundle args) {
        SharedPreferences preferences = SharedPrefsUtil.getSharedPreferences("track");
        // A stored value of 0 means no earlier event was recorded, and in that case no duration is
        // attached.
        long lastTime = preferences.getLong("app_track_time", 0L);
        long currTime = System.currentTimeMillis();
        // The new time is saved before the event is sent so the next call measures from this one,
        // and commit() writes synchronously.
        preferences.edit().putLong("app_track_time", currTime).commit();
        this.setFlag(flag);
        String type = formatFlag(flag);
        TaskMessage message = new TaskMessage("database/save_tracker");
        if (args == null) {
            args = new Bundle();
        }

        args.putInt("event_type", flag);
        // Example: a previous event at 1,000,000 ms and now at 1,065,000 ms gives a duration of
        // 65,000 ms, logged as 65 seconds.
        if (lastTime > 0L) {
            args.putLong("duration", currTime - lastTime);
            YLLog.d("AppTrackerDEBUG", "onAppEvent type " + type + " duration " + (currTime - lastTime) / 1000L + "秒");
        } else {
            // First recorded event: it is logged at error level and the bundle carries no
            // duration.
            YLLog.e("AppTrackerDEBUG", "onAppEvent type " + type + " duration " + (currTime - lastTime) / 1000L + "秒");
        }

        Track track = Track.newInstance(currTime, "app_event", args);
        // The Track travels in the message's input params under "track", and send() dispatches it
        // for the "database/save_tracker" handler.
        message.getInParams().putParcelable("track", track);
        message.send();
    }

    /**
     * Maps a flag value to a log label, and any value not listed, such as 32 for terminate, keeps
     * "unkonw".
     */
    private static String formatFlag(int flag) {
        String type = "unkonw";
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
                type = "切到前台+open_url";
                break;
            case 4:
                type = "remote_push启动";
                break;
            case 5:
                type = "切到前台+remote_push";
                break;
            case 8:
                type = "local_push启动";
                break;
            case 9:
                type = "切到前台+local_push";
                break;
            case 16:
                type = "切换到后台";
                break;
            case 18:
                type = "App Crash";
        }

        return type;
    }

    /**
     * Plain holder pairing a flag with a bundle, whose fields are public and mutable.
     */
    public static class TempData {
        public int flag;
        public Bundle tempBundle;

        public TempData(int flag, Bundle tempBundle) {
            this.flag = flag;
            this.tempBundle = tempBundle;
        }
    }
}

// Stand-in for the Umeng analytics SDK: page and session events are only logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void enableEncrypt(boolean enable) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /**
     * Umeng records session statistics for upload; here only a debug log is written, and only
     * after setDebugMode(true).
     */
    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String pageName) {
        log("page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        log("page end " + pageName);
    }

    private static void log(String event) {
        if (debugMode) {
            Log.d(TAG, event);
        }
    }
}

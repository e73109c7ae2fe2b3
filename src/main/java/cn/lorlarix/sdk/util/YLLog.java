/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message logs as "null" rather than failing. The one-argument error form uses the fixed tag
 * "YLLog".
 */
package cn.lorlarix.sdk.util;

import android.util.Log;

/**
 * 日志工具
 */
public class YLLog {
    private static final String TAG = "YLLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

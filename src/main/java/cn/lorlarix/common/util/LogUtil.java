/*
 * Thin wrappers over android.util.Log that put every message under one fixed tag, so callers pass
 * only the text and an optional Throwable.
 */
package cn.lorlarix.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public final class LogUtil {

    private static final String TAG = "lorlarix";

    private LogUtil() {
    }

    public static void d(String content) {
        Log.d(TAG, content);
    }

    public static void d(String content, Throwable tr) {
        Log.d(TAG, content, tr);
    }

    public static void e(String content) {
        Log.e(TAG, content);
    }

    public static void e(String content, Throwable tr) {
        Log.e(TAG, content, tr);
    }

    public static void w(String content, Throwable tr) {
        Log.w(TAG, content, tr);
    }

    /**
     * 打印页面生命周期, 例如 "YlContainerActivity@1a2b3c: onResume"
     */
    public static void showLifeCycle(String lifeCycle, Object page) {
        // The hashCode in hex tells two instances of the same page class apart. page must not be
        // null, or getClass throws NullPointerException.
        Log.v(TAG, page.getClass().getSimpleName() + "@" + Integer.toHexString(page.hashCode()) + ": " + lifeCycle);
    }
}

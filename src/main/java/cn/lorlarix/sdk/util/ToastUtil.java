/*
 * Shows a toast from any thread. A call off the main looper is handed to Sdk.task().post, which
 * reruns the same method with the same arguments. On the main looper the toast is built on the
 * application context, with an optional gravity.
 */
package cn.lorlarix.sdk.util;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.lorlarix.sdk.Sdk;

/**
 * 提示工具, 任意线程可调用
 */
public class ToastUtil {

    public static void show(CharSequence text) {
        show(text, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
    }

    /**
     * @param center 是否居中显示
     */
    public static void show(CharSequence text, boolean center, int duration) {
        // false keeps the system's default toast position.
        show(text, center ? Gravity.CENTER : Gravity.NO_GRAVITY, duration);
    }

    /**
     * @param gravity Gravity.NO_GRAVITY 为系统默认位置
     */
    public static void show(final CharSequence text, final int gravity, final int duration) {
        // 没有文字时不提示(如退出登录的广播不带消息)
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toast creation needs a looper thread, so calls from other threads are posted instead of
        // shown here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    show(text, gravity, duration);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(Sdk.app(), text, duration);
        if (gravity != Gravity.NO_GRAVITY) {
            // Zero x and y offsets place the toast exactly at the gravity's edge or centre.
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}

/*
 * Shows and hides the soft keyboard through InputMethodManager, taking an Activity for the system
 * service and for fallback views. Hide and show failures are caught and logged rather than thrown,
 * so a UI call cannot crash.
 */
package cn.lorlarix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.lorlarix.common.util.LogUtil;

/**
 * 键盘工具类
 */

public class KeyboardUtil {

    /**
     * 隐藏键盘，使用decorView的windowToken
     * rootView应该设定WindowsSoftInputMode='adjustPan|stateAlwaysHidden'属性，否则会导致show的时候键盘被遮挡
     */
    public static void hideKeyboard(Activity activity) {
        try {
            // The decor view's window token belongs to the whole window, so this hides the
            // keyboard whichever view currently has focus.
            View view = activity.getWindow().getDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable tr) {
            LogUtil.e(tr.getMessage(), tr);
        }
    }

    public static void hideKeyboard(View view, Activity activity) {
        try {
            // Without an explicit view, the window's focused view supplies the token; with no
            // focus there is nothing to hide, so it returns quietly.
            if (view == null) {
                view = activity.getWindow().getCurrentFocus();
                if (view == null) {
                    return;
                }
            }

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable tr) {
            LogUtil.e(tr.getMessage(), tr);
        }
    }

    public static void showKeyboard(View view, Activity activity) {
        if (view == null) {
            // This fallback and its null check run outside the try block, so a null activity here
            // throws instead of being logged.
            view = activity.getCurrentFocus();
            if (view == null) {
                return;
            }
        }
        try {
            // Focus is requested first because showSoftInput attaches the keyboard to the view
            // being edited; SHOW_FORCED asks for it even when it was not explicitly requested.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Throwable tr) {
            LogUtil.e(tr.getMessage(), tr);
        }
    }

    public static boolean isShowing(Activity activity) {
        //FIXME 这种方式不准确，需要检查滚动区域
        return activity.getWindow().getAttributes().softInputMode == 0;
    }

}

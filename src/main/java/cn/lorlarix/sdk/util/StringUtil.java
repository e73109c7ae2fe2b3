package cn.lorlarix.sdk.util;

import android.text.TextUtils;

/**
 * Formats a count capped at a maximum and tests whether any of several strings is null or empty.
 */
public class StringUtil {

    /**
     * 超过 max 时显示为 "max+"
     */
    public static String formatCount(int count, int max) {
        // Example: count 120 with max 99 gives "99+". A count equal to max is shown as the number
        // itself.
        return count > max ? max + "+" : String.valueOf(count);
    }

    /**
     * 任意一个为空即为 true
     */
    public static boolean hasEmpty(String... strings) {
        // With no arguments the loop does not run and the result is false.
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Checks that start and end form an ordered range inside a SpannableString, allowing either to
 * equal the text length.
 */
package cn.lorlarix.sdk.app.util;

import android.text.SpannableString;

public class SpanUtil {
    public static boolean checkRange(SpannableString spanContent, int start, int end) {
        if (end < start) {
            return false;
        }
        int len = spanContent.length();
        if (start > len || end > len || start < 0 || end < 0) {
            return false;
        }
        return true;
    }
}

/*
 * Static string helpers for form text: removing line breaks, measuring and cutting text where
 * every char above 127 counts as two units, checking text against a whitelist of CJK ideographs,
 * letters and digits, parsing numbers with a fallback instead of an exception, and null-tolerant
 * equality and blank checks. length and subString use the same counting rule, so a result of
 * subString never measures more than maxLength by length.
 */
package cn.lorlarix.platform.commons.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class UtilStr {

    /**
     * 标签、昵称允许的字符：汉字、字母、数字
     */
    private static final Pattern LEGAL = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]*$");

    /**
     * 去掉换行符
     */
    public static String trimEnter(String str) {
        if (str == null) {
            return null;
        }
        // Every CR and LF is removed, not only at the ends: "a\r\nb" becomes "ab".
        return str.replace("\r", "").replace("\n", "");
    }

    /**
     * 长度：汉字等非 ASCII 字符算 2，其余算 1
     */
    public static int length(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 chars one by one, so "ab中" gives 1 + 1 + 2 = 4.
            len += str.charAt(i) > 127 ? 2 : 1;
        }
        return len;
    }

    /**
     * 按 length 的算法截取，不超过 maxLength
     */
    public static String subString(String str, int maxLength) {
        if (str == null) {
            return null;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) > 127 ? 2 : 1;
            // Stops at the first char that pushes the count past the limit and drops it. For
            // example, "ab中文" with maxLength 4 reaches 6 at index 3 and returns "ab中". A maxLength
            // of 0 or less returns "" for any non-empty input.
            if (len > maxLength) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * 含有特殊字符（汉字、字母、数字以外）时返回 true
     */
    public static boolean filter(String str) {
        if (str == null) {
            return false;
        }
        // Null counts as having no special characters.
        return !LEGAL.matcher(str).matches();
    }

    public static int toInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 12 " parse to 12. Out-of-range input such as "3000000000" throws
            // NumberFormatException, so it returns defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float toFloat(String str) {
        if (str == null) {
            return 0f;
        }
        try {
            // Unparseable text gives 0, the same result as null.
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * 两个都为 null 也算相等
     */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 任一为 null 都不相等
     */
    public static boolean equalNoNull(String a, String b) {
        return a != null && b != null && a.equals(b);
    }

    public static boolean isEmptyAfterTrim(String str) {
        // Whitespace-only text such as "   " counts as empty.
        return str == null || TextUtils.isEmpty(str.trim());
    }
}

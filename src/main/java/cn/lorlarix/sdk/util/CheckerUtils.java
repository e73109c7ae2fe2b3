/*
 * Static null, empty and range checks for lists, arrays and strings that callers use before
 * touching their contents.
 */
package cn.lorlarix.sdk.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 基本对象判断工具
 *
 */
public class CheckerUtils {
    /**
     * list是否为null或空
     *
     * @return null或者size=0，返回true
     */
    public static final boolean isNullOrEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * array是否为null或空
     *
     * @return null或者size=0，返回true
     */
    public static final boolean isNullOrEmpty(Object... objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * 数组下标是否安全
     */
    public static boolean isIndexSafe(int index, List list) {
        // Accepts exactly 0 to size-1, so a list of size 3 accepts indexes 0, 1 and 2, and an
        // empty list accepts none.
        return index >= 0 && index <= list.size() - 1;
    }

    /**
     * String trim之后判断是否为空
     */
    public static boolean isEmptyWithTrim(String text) {
        // A null or whitespace-only string such as "  " counts as empty.
        return text == null ? true : TextUtils.isEmpty(text.trim());
    }
}

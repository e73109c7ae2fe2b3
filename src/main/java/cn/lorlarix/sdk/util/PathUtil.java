/*
 * Checks whether a file path string names something that exists on disk.
 */
package cn.lorlarix.sdk.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 项目统一路径工具包
 *
 */
public class PathUtil {
    /**
     * 判断字符串路径是否为 空或者是不存在的path
     */
    public static boolean isPathNullOrNotExists(String path) {
        // The path is trimmed before the check, so " /sdcard " tests "/sdcard".
        return TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())
                || !new File(path.trim()).exists();
    }


}

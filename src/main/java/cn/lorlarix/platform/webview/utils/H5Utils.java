/*
 * Deletes a path recursively and tracks whether the H5 cache matches the host config version. The
 * version is kept in the "h5cache_preference" store under "current_version". checkNeedUpdateCache
 * compares it with the host version, and setCurrentCacheVersion writes the host version so later
 * checks return false until the host version rises.
 */
package cn.lorlarix.platform.webview.utils;

import android.content.SharedPreferences;

import cn.lorlarix.plugin.install.Installer;
import cn.lorlarix.sdk.util.SharedPrefsUtil;

import java.io.File;

public class H5Utils {

    /**
     * 删除指定文件夹下所有文件
     *
     * @param strPath 要删除文件或文件夹的路径
     */
    public static boolean delAllFile(String strPath) {
        boolean bea = false;
        File file = null;
        try {
            file = new File(strPath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    // Children are deleted depth-first: each subfolder is emptied by recursion and
                    // then removed, and the final file.delete removes the path itself.
                    if (file.listFiles().length == 0) {
                        file.delete();
                    } else {
                        File delFile[] = file.listFiles();
                        int i = delFile.length;
                        for (int j = 0; j < i; j++) {
                            if (delFile[j].isDirectory()) {
                                delAllFile(delFile[j].getAbsolutePath());
                            }
                            delFile[j].delete();
                        }
                    }
                }
            }

            file.delete();
            // True means no exception was thrown; the results of the individual delete calls are
            // ignored, so some files may remain.
            bea = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bea;

    }


    /**
     * 检查是否需要更新缓存
     *
     * @return true:需要更新
     */
    public static boolean checkNeedUpdateCache() {
        // 本地缓存版本为 0 或低于宿主版本时更新缓存
        final String FILE_NAME = "h5cache_preference";
        SharedPreferences pref = SharedPrefsUtil.getSharedPreferences(FILE_NAME);
        int currVersion = pref.getInt("current_version", 0);
        int hostVersion = Installer.getHost().getConfig().getVersion();
        // A stored 0 also covers the never-written case. For example, stored 3 with host 5 gives
        // true, and stored 5 with host 5 gives false.
        return currVersion == 0 || currVersion < hostVersion;
    }

    /**
     * 设置当前配置版本
     */
    public static void setCurrentCacheVersion() {
        final String FILE_NAME = "h5cache_preference";
        SharedPreferences pref = SharedPrefsUtil.getSharedPreferences(FILE_NAME);
        int hostVersion = Installer.getHost().getConfig().getVersion();
        pref.edit().putInt("current_version", hostVersion).apply();
    }
}

/*
 * Reads the app's version name and code from the package manager, and string values from the
 * application's meta-data. A lookup failure is logged and replaced by "" or 0, so no caller sees
 * an exception. Each call queries the package manager again, since nothing is cached.
 */
package cn.lorlarix.sdk.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.lorlarix.sdk.Sdk;

/**
 * 版本信息: 版本号取自 PackageInfo, 渠道/构建版本取自 application 的 meta-data
 * (UMENG_CHANNEL, BUILD_VERSION)
 */
public class VersionUtil {

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 stands for an unreadable package info.
        return info == null ? 0 : info.versionCode;
    }

    public static String getChannel() {
        return getMetaData("UMENG_CHANNEL");
    }

    /**
     * 构建版本: "3" 正式版, "1" 测试版, 其他为开发版
     */
    public static String getBuildVersion() {
        return getMetaData("BUILD_VERSION");
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Looks up the app's own package with no extra flags, which is enough for the version
            // fields.
            return Sdk.app().getPackageManager().getPackageInfo(Sdk.app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            YLLog.e("VersionUtil", ex.getMessage(), ex);
            return null;
        }
    }

    private static String getMetaData(String key) {
        try {
            ApplicationInfo info = Sdk.app().getPackageManager()
                    .getApplicationInfo(Sdk.app().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares none. get returns whatever type was
            // declared, so an integer 3 becomes "3" through String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            // A missing key gives "" rather than null.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException ex) {
            YLLog.e("VersionUtil", ex.getMessage(), ex);
            return "";
        }
    }
}

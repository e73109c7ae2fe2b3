/*
 * Builds Config objects from PackageManager data. supplementHostConfig fills an existing Config
 * from the running app's own installed package. getModuleConfig first verifies a plugin archive,
 * then parses it into a new Config, loads its label and icon, and attaches any saved InstallInfo.
 * Both methods read comma-separated "dependence" meta-data from the application and "action"
 * meta-data from components, with all whitespace stripped. Any failure is wrapped in
 * PluginConfigException. readInstallInfo and writeInstallInfo save InstallInfo as text through its
 * toString and String constructor.
 */
package cn.lorlarix.plugin.install;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.lorlarix.common.CC;
import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.HostApplication;
import cn.lorlarix.plugin.exception.PluginConfigException;
import cn.lorlarix.plugin.exception.PluginVerifyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

final class ConfigHelper {
    /**
     * 补充宿主配置信息
     *
     * @param config 补充的配置
     */
    public static void supplementHostConfig(final Config config) {
        // This check runs before the try block, so a null argument reaches the caller as
        // IllegalArgumentException and is not wrapped.
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        final Application app = CC.app();
        try {
            PackageManager pm = app.getPackageManager();
            // GET_META_DATA fills the metaData bundles that dependence and action come from, and
            // GET_ACTIVITIES fills pkgInfo.activities.
            PackageInfo pkgInfo = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (pkgInfo == null) {
                // Returning here leaves every field of the given config untouched.
                return;
            }


            config.packageName = pkgInfo.packageName;
            config.versionCode = pkgInfo.versionCode;
            config.versionName = pkgInfo.versionName;

            // Stays 0 when there is no ApplicationInfo, so pages without their own theme then get
            // theme 0.
            int appTheme = 0;
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo != null) {
                appTheme = appInfo.theme;
                if (appInfo.metaData != null) {
                    String dependence = appInfo.metaData.getString("dependence");
                    if (!TextUtils.isEmpty(dependence)) {
                        // The regex removes every whitespace character, so " a, b " becomes "a,b"
                        // and splits into ["a", "b"].
                        dependence = dependence.replaceAll("\\s*", "");
                        String[] depArray = dependence.split(",");
                        if (depArray != null && depArray.length > 0) {
                            // Added to the LinkedHashSet, so a name repeated in the meta-data is
                            // stored once.
                            Collections.addAll(config.dependence, depArray);
                        }
                    }
                }
            }


            if (pkgInfo.activities != null) {
                for (ActivityInfo info : pkgInfo.activities) {
                    if (info.metaData != null) {
                        // Only activities that have a non-empty action are recorded; the others
                        // are skipped before any map is changed.
                        YlPageInfo pageInfo = new YlPageInfo(info);
                        String action = info.metaData.getString("action");
                        if (TextUtils.isEmpty(action)) {
                            continue;
                        }
                        //if page theme is not exist, use main theme
                        pageInfo.theme = info.theme > 0 ? info.theme : appTheme;
                        // A name that begins with "." is relative: package "com.x" with ".ui.Main"
                        // becomes "com.x.ui.Main".
                        String className = info.name.startsWith(".") ? info.packageName + info.name : info.name;

                        //a taskAffinity equal to the package name is ignored
                        if (config.packageName.equals(info.taskAffinity)) {
                            pageInfo.taskAffinity = null;
                        }


                        // A later activity with the same class name, or one that reuses an action,
                        // overwrites the earlier entry.
                        config.pageInfos.put(className, pageInfo);
                        action = action.replaceAll("\\s*", "");
                        String[] actions = action.split(",");
                        for (String a : actions) {
                            config.actionClassNames.put(a, className);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Catches any Throwable, including a missing package or a null field, and reports it
            // against the app's code path.
            throw new PluginConfigException(app.getPackageCodePath(), e);
        }
    }


    /**
     * 获取插件app配置信息
     *
     * @param pluginFile plugin app file
     * @return 返回获取到的配置 可能为 null
     */
    public static Config getModuleConfig(final File pluginFile) {
        final HostApplication app = CC.app();
        // Verification runs outside the try block, so a rejected file is thrown as
        // PluginVerifyException and never wrapped as a config error.
        if (!app.verifyPluginFile(pluginFile)) {
            throw new PluginVerifyException(pluginFile);
        }
        Config config = null;
        try {
            PackageManager pm = app.getPackageManager();
            // Parses an archive that is not installed; if it cannot be parsed, the result is null
            // and the method returns null.
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(pluginFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA);
            if (pkgInfo != null) {
                config = new Config();
                config.packageName = pkgInfo.packageName;
                config.versionCode = pkgInfo.versionCode;
                config.versionName = pkgInfo.versionName;
                //application info
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                int appTheme = 0;
                if (appInfo != null) {
                    appTheme = appInfo.theme;
                    if (appInfo.metaData != null) {
                        String dependence = appInfo.metaData.getString("dependence");
                        if (!TextUtils.isEmpty(dependence)) {
                            dependence = dependence.replaceAll("\\s*", "");
                            String[] depArray = dependence.split(",");
                            if (depArray != null && depArray.length > 0) {
                                Collections.addAll(config.dependence, depArray);
                            }
                        }
                    }

                    try {
                        // For an archive, loadLabel and loadIcon read resources from sourceDir and
                        // publicSourceDir, so both must point at the plugin file.
                        appInfo.sourceDir = pluginFile.getAbsolutePath();
                        appInfo.publicSourceDir = appInfo.sourceDir;
                        CharSequence label = appInfo.loadLabel(pm);
                        // A missing label becomes "". If loading throws, label and icon stay null
                        // and the error is only logged.
                        config.label = label == null ? "" : label.toString();
                        config.icon = appInfo.loadIcon(pm);
                    } catch (Throwable e) {
                        LogUtil.w("load icon error", e);
                    }
                }


                //update InstallInfo
                try {
                    // If no install info file exists, installInfo stays null. Read errors are
                    // logged, not thrown.
                    File installInfoFile = Installer.getInstallInfoFile(config.packageName);
                    if (installInfoFile != null && installInfoFile.exists()) {
                        config.installInfo = readInstallInfo(installInfoFile);
                    }
                } catch (Throwable e) {
                    LogUtil.w("load icon error", e);
                }


                //activities
                if (pkgInfo.activities != null) {
                    for (ActivityInfo info : pkgInfo.activities) {
                        if (info.metaData != null) {
                            YlPageInfo ylPageInfo = new YlPageInfo(info);
                            String action = info.metaData.getString("action");
                            if (TextUtils.isEmpty(action)) {
                                continue;
                            }
                            //if page theme is not exist, use main theme
                            ylPageInfo.theme = info.theme > 0 ? info.theme : appTheme;
                            String className = info.name.startsWith(".") ? info.packageName + info.name : info.name;

                            //a taskAffinity equal to the package name is ignored
                            if (config.packageName.equals(info.taskAffinity)) {
                                ylPageInfo.taskAffinity = null;
                            }


                            config.pageInfos.put(className, ylPageInfo);
                            action = action.replaceAll("\\s*", "");
                            String[] actions = action.split(",");
                            for (String a : actions) {
                                config.actionClassNames.put(a, className);
                            }
                        }
                    }
                }

                //receivers
                if (pkgInfo.receivers != null) {
                    // Unlike pages, each receiver stores its whole action array under its class
                    // name. Receivers with no action are left out.
                    for (ActivityInfo info : pkgInfo.receivers) {
                        if (info.metaData != null) {
                            String action = info.metaData.getString("action");
                            if (!TextUtils.isEmpty(action)) {
                                String className = info.name.startsWith(".") ? info.packageName + info.name : info.name;
                                action = action.replaceAll("\\s*", "");
                                String[] actions = action.split(",");
                                config.receiverActions.put(className, actions);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Only the file name, not the full path, is recorded in the exception.
            throw new PluginConfigException(pluginFile.getName(), e);
        }
        // Null only when the archive could not be parsed.
        return config;
    }

    /**
     * Reads the whole file, trims it, and lets InstallInfo's String constructor parse it. The
     * stream is closed in finally, and an IOException still reaches the caller.
     */
    public static InstallInfo readInstallInfo(File infoFile) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(infoFile);
            String convertStr = IOUtil.readStr(in).trim();
            return new InstallInfo(convertStr);
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /**
     * Replaces the file's contents with installInfo.toString(). readInstallInfo can rebuild the
     * object only if that text is what InstallInfo's String constructor accepts.
     */
    public static void writeInstallInfo(InstallInfo installInfo, File infoFile) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(infoFile);
            IOUtil.writeStr(out, installInfo.toString());
        } finally {
            IOUtil.closeQuietly(out);
        }
    }
}

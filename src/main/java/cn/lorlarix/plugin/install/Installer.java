package cn.lorlarix.plugin.install;

import android.content.Context;

import cn.lorlarix.common.CC;
import cn.lorlarix.plugin.HostApplication;
import cn.lorlarix.plugin.ctx.Plugin;

import java.io.File;

/**
 * 插件安装: 宿主配置和插件安装信息
 */
public final class Installer {

    private static volatile Plugin host;

    private Installer() {
    }

    /**
     * 宿主插件 (应用本身); built on first use if PluginManager.init has not run yet.
     */
    public static Plugin getHost() {
        if (host == null) {
            synchronized (Installer.class) {
                if (host == null) {
                    installHost();
                }
            }
        }
        return host;
    }

    /**
     * Builds a new host plugin from the application's own manifest. Routes registered on the
     * previous host are dropped.
     */
    public static synchronized Plugin installHost() {
        HostApplication app = CC.app();
        Config config = new Config();
        ConfigHelper.supplementHostConfig(config);
        host = new Plugin(config, app.getClassLoader());
        return host;
    }

    /**
     * 插件安装信息文件: app_plugins/&lt;package&gt;.info
     */
    public static File getInstallInfoFile(String packageName) {
        File dir = CC.app().getDir("plugins", Context.MODE_PRIVATE);
        return new File(dir, packageName + ".info");
    }
}

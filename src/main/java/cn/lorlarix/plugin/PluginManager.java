/*
 * Loads only the host plugin, runs its PluginEntry, and publishes it in a read-only map. Other
 * classes read that map through getLoadedPlugins. init reports the outcome to the HostApplication
 * in a fixed order: onPluginsLoaded or onPluginsLoadError, then onHostInitialised.
 */
package cn.lorlarix.plugin;

import cn.lorlarix.common.CC;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.exception.PluginEntryNotFoundException;
import cn.lorlarix.plugin.install.Installer;
import cn.lorlarix.plugin.msg.AbsPluginEntry;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插件管理: 加载宿主插件并执行它的入口 (&lt;包名&gt;.PluginEntry)
 */
public final class PluginManager {

    /**
     * Appended to the plugin's package name: for package a.b the entry class is a.b.PluginEntry.
     */
    private static final String ENTRY_CLASS_NAME = "PluginEntry";

    /**
     * Keyed by package name, host first.
     */
    private static volatile Map<String, Plugin> loadedPlugins = Collections.emptyMap();

    private PluginManager() {
    }

    /**
     * 初始化: builds the host config, runs its entry so every route is registered, then reports
     * to the HostApplication. Only the host is loaded: no plugin files are installed.
     */
    public static synchronized void init() {
        HostApplication app = CC.app();
        boolean hasError = false;
        try {
            Plugin host = Installer.installHost();
            // The entry runs before the map is published, so during onLoaded getLoadedPlugins
            // still returns the previous map, which is empty on the first init.
            loadEntry(host);
            Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
            plugins.put(host.getConfig().getPackageName(), host);
            // A fresh unmodifiable map is assigned rather than edited, so readers of the volatile
            // field never see a half-built map.
            loadedPlugins = Collections.unmodifiableMap(plugins);
            app.onPluginsLoaded(loadedPlugins);
        } catch (Throwable ex) {
            LogUtil.e("load plugins error", ex);
            hasError = true;
            // Any failure, including errors thrown by the entry's onLoaded, ends here with false
            // as the second argument.
            app.onPluginsLoadError(ex, false);
        }
        // Runs on both paths, after the success or error report.
        app.onHostInitialised(hasError);
    }

    public static Map<String, Plugin> getLoadedPlugins() {
        return loadedPlugins;
    }

    private static void loadEntry(Plugin plugin) {
        String entryClassName = plugin.getConfig().getPackageName() + "." + ENTRY_CLASS_NAME;
        AbsPluginEntry entry;
        try {
            Class<?> entryClass = plugin.getClassLoader().loadClass(entryClassName);
            // getConstructor finds only a public constructor taking a Plugin; any other shape
            // fails as PluginEntryNotFoundException.
            Constructor<?> constructor = entryClass.getConstructor(Plugin.class);
            entry = (AbsPluginEntry) constructor.newInstance(plugin);
        } catch (Throwable ex) {
            throw new PluginEntryNotFoundException(entryClassName, ex);
        }
        // Called outside the try, so an error thrown by onLoaded passes to the caller unwrapped.
        entry.onLoaded();
    }
}

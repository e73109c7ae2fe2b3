/*
 * Pairs a plugin's Config and ClassLoader with its own message dispatcher, and maps any object
 * back to the plugin that loaded its class.
 */
package cn.lorlarix.plugin.ctx;

import cn.lorlarix.plugin.PluginManager;
import cn.lorlarix.plugin.install.Config;
import cn.lorlarix.plugin.install.Installer;
import cn.lorlarix.plugin.msg.PluginMsgDispatcher;

/**
 * 已加载的插件: 配置, 类加载器和消息分发
 */
public class Plugin {

    private final Config config;
    private final ClassLoader classLoader;
    /**
     * Each plugin has its own dispatcher, so a cmd registered by one plugin is unknown to the
     * others.
     */
    private final PluginMsgDispatcher pluginMsgDispatcher = new PluginMsgDispatcher();

    public Plugin(Config config, ClassLoader classLoader) {
        this.config = config;
        this.classLoader = classLoader;
    }

    public Config getConfig() {
        return config;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public PluginMsgDispatcher getPluginMsgDispatcher() {
        return pluginMsgDispatcher;
    }

    /**
     * 获取对象所属的插件: the plugin whose class loader loaded the object's class, else the host.
     */
    public static Plugin getPlugin(Object obj) {
        // A null obj throws NullPointerException here.
        ClassLoader loader = obj.getClass().getClassLoader();
        for (Plugin plugin : PluginManager.getLoadedPlugins().values()) {
            // Compared by identity, so only the exact loader counts and parent loaders never
            // match.
            if (plugin.classLoader == loader) {
                return plugin;
            }
        }
        // Reached when the map is still empty before init, or for system classes; it may build the
        // host on first use.
        return Installer.getHost();
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" for a missing config instead of throwing.
        return String.valueOf(config);
    }
}

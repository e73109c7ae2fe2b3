package cn.lorlarix.plugin.install;

import cn.lorlarix.plugin.ctx.Plugin;

import java.util.Map;

/**
 * Callbacks for the results of loading plugins and for the end of host start-up.
 */
public interface PluginInstallEvent {

    /**
     * onPluginsLoadError
     *
     * @param ex    ex
     * @param isGet isGet
     */
    void onPluginsLoadError(Throwable ex, boolean isGet);


    /**
     * onPluginsLoaded
     *
     * @param plugins plugins
     */
    void onPluginsLoaded(Map<String, Plugin> plugins);

    /**
     * 主程序进入完毕事件
     *
     * @param isFirstInit 主程序是否第一次运行
     */
    void onHostInitialised(boolean isFirstInit);
}

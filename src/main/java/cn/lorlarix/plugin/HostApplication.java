/*
 * Abstract Application base for a plugin host, whose subclasses supply the debug flag, plugin file
 * verification and callbacks for host initialisation and plugin load results. attachBaseContext
 * initialises CC.Ext and then PluginManager. getResources and getAssets lazily cache the
 * superclass Resources and the AssetManager taken from them, so repeated calls return the same
 * objects.
 */
package cn.lorlarix.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import cn.lorlarix.common.CC;
import cn.lorlarix.plugin.ctx.Plugin;

import java.io.File;
import java.util.Map;

/**
 * 应用入口
 */
public abstract class HostApplication extends Application {
    /**
     * 是否调试模式
     *
     * @return 调试模式
     */
    public abstract boolean isDebug();

    /**
     * 验证插件
     *
     * @param plugin 插件文件
     * @return 验证通过
     */
    public abstract boolean verifyPluginFile(final File plugin);

    /**
     * 初始化结束
     */
    public abstract void onHostInitialised(final boolean bLoadPlugins);

    /**
     * 加载插件失败
     *
     * @param error 错误信息
     */
    public abstract void onPluginsLoadError(final Throwable error, final boolean bIgnoreErrors);

    /**
     * 加载插件成功
     *
     * @param plugins 插件列表
     */
    public abstract void onPluginsLoaded(final Map<String, Plugin> plugins);

    @Override
    public void attachBaseContext(Context base) {
        // The super call must come first, because context methods inherited from ContextWrapper
        // need the base context before the init steps below run.
        super.attachBaseContext(base);
        // 初始化
        CC.Ext.init(this);
        PluginManager.init();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private AssetManager assetManager;
    /**
     * Shared by getResources and getAssets; once set, both methods return objects from this same
     * Resources.
     */
    private Resources resources;

    @Override
    public AssetManager getAssets() {
        if (assetManager != null) {
            return assetManager;
        }
        // Assets are taken from the cached Resources, so both accessors stay consistent.
        if (resources == null) {
            resources = super.getResources();
        }
        if (resources != null) {
            assetManager = resources.getAssets();
        } else {
            // When no Resources are available, the superclass assets are returned without caching,
            // so the next call tries again.
            return super.getAssets();
        }
        return assetManager;
    }

    @Override
    public Resources getResources() {
        // A null result stays null and is fetched again on the next call.
        if (resources == null) {
            resources = super.getResources();
        }
        return resources;
    }
}

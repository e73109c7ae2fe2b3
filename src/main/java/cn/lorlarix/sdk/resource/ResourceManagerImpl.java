/*
 * Registers a single lazily created resource manager with the SDK and answers string, drawable and
 * color lookups from the application's resources. Each lookup calls Sdk.app() at the time of the
 * call, so results follow the application's current resources and configuration.
 * registerInstance() must run before other code expects Sdk.Ext to hold this manager.
 */
package cn.lorlarix.sdk.resource;

import android.graphics.drawable.Drawable;

import cn.lorlarix.sdk.ResourceManager;
import cn.lorlarix.sdk.Sdk;

/**
 * 项目统一资源获取器
 *
 */
public final class ResourceManagerImpl implements ResourceManager {
    private static ResourceManagerImpl instance;
    private static final Object instanceLock = new Object();

    private ResourceManagerImpl() {

    }

    /**
     * Double-checked locking creates the instance at most once. The registration below runs on
     * every call, handing Sdk.Ext the same object each time, so calling this again is harmless.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ResourceManagerImpl();
                }
            }
        }

        Sdk.Ext.setResourceManager(instance);
    }

    @Override
    public String getString(int stringId) {
        return Sdk.app().getResources().getString(stringId);
    }

    @Override
    public Drawable getDrawable(int drawableId) {
        return Sdk.app().getResources().getDrawable(drawableId);

    }

    @Override
    public int getColor(int colorId) {
        return Sdk.app().getResources().getColor(colorId);

    }
}

/*
 * Serves as the single static entry point to the SDK's modules. Each accessor returns the instance
 * held in Ext; when that field is still null it first calls the default implementation's
 * registerInstance and then reads the field again. A module set through Ext, before or after first
 * use, is therefore returned in place of the default. JsonHelper and DataCache are created here
 * directly and have no setters, and getDb hands every call to DbManagerImpl.getInstance.
 */
package cn.lorlarix.sdk;

import cn.lorlarix.common.CC;
import cn.lorlarix.plugin.HostApplication;
import cn.lorlarix.sdk.db.DbManagerImpl;
import cn.lorlarix.sdk.http.HttpManagerImpl;
import cn.lorlarix.sdk.image.ImageManagerImpl;
import cn.lorlarix.sdk.page.PageManagerImpl;
import cn.lorlarix.sdk.protocol.ProtocolManagerImpl;
import cn.lorlarix.sdk.resource.ResourceManagerImpl;
import cn.lorlarix.sdk.task.TaskControllerImpl;
import cn.lorlarix.sdk.view.ViewInjectorImpl;

/**
 * 框架入口: 各模块的统一获取
 * 每个模块在第一次使用时注册默认实现, 可通过 Sdk.Ext 替换
 */
public final class Sdk {

    private Sdk() {
    }

    public static HostApplication app() {
        return CC.app();
    }

    /**
     * Ext is checked only for null, so a controller set by Ext.setTaskController is never replaced
     * by the default; the same pattern repeats in each accessor down to view().
     */
    public static TaskController task() {
        if (Ext.taskController == null) {
            TaskControllerImpl.registerInstance();
        }
        return Ext.taskController;
    }

    public static PageManager page() {
        if (Ext.pageManager == null) {
            PageManagerImpl.registerInstance();
        }
        return Ext.pageManager;
    }

    public static ProtocolManager protocol() {
        if (Ext.protocolManager == null) {
            ProtocolManagerImpl.registerInstance();
        }
        return Ext.protocolManager;
    }

    public static ResourceManager resource() {
        if (Ext.resourceManager == null) {
            ResourceManagerImpl.registerInstance();
        }
        return Ext.resourceManager;
    }

    public static HttpManager http() {
        if (Ext.httpManager == null) {
            HttpManagerImpl.registerInstance();
        }
        return Ext.httpManager;
    }

    public static ImageManager image() {
        if (Ext.imageManager == null) {
            ImageManagerImpl.registerInstance();
        }
        return Ext.imageManager;
    }

    public static ViewInjector view() {
        if (Ext.viewInjector == null) {
            ViewInjectorImpl.registerInstance();
        }
        return Ext.viewInjector;
    }

    public static JsonHelper json() {
        if (Ext.jsonHelper == null) {
            // No Ext setter exists for this field, so a JsonHelper can only come from this line;
            // DataCache below follows the same pattern.
            Ext.jsonHelper = new JsonHelper();
        }
        return Ext.jsonHelper;
    }

    public static DataCache data() {
        if (Ext.dataCache == null) {
            Ext.dataCache = new DataCache();
        }
        return Ext.dataCache;
    }

    /**
     * Nothing is cached here: each call goes to DbManagerImpl.getInstance with the given config,
     * which carries the database file name and version.
     */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    /**
     * Holds the module instances read by the accessors above. A setter replaces the module for
     * every later call, and setting null makes the next accessor call register the default again.
     */
    public static class Ext {
        private static TaskController taskController;
        private static PageManager pageManager;
        private static ProtocolManager protocolManager;
        private static ResourceManager resourceManager;
        private static HttpManager httpManager;
        private static ImageManager imageManager;
        private static ViewInjector viewInjector;
        private static JsonHelper jsonHelper;
        private static DataCache dataCache;

        private Ext() {
        }

        public static void setTaskController(TaskController taskController) {
            Ext.taskController = taskController;
        }

        public static void setPageManager(PageManager pageManager) {
            Ext.pageManager = pageManager;
        }

        public static void setProtocolManager(ProtocolManager protocolManager) {
            Ext.protocolManager = protocolManager;
        }

        public static void setResourceManager(ResourceManager resourceManager) {
            Ext.resourceManager = resourceManager;
        }

        public static void setHttpManager(HttpManager httpManager) {
            Ext.httpManager = httpManager;
        }

        public static void setImageManager(ImageManager imageManager) {
            Ext.imageManager = imageManager;
        }

        public static void setViewInjector(ViewInjector viewInjector) {
            Ext.viewInjector = viewInjector;
        }
    }
}

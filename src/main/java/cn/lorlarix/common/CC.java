package cn.lorlarix.common;

import android.app.Application;

import cn.lorlarix.plugin.HostApplication;

/**
 * 公共模块入口: 持有宿主 Application
 */
public final class CC {

    private CC() {
    }

    /**
     * The caller's variable type decides the result type, so the same call serves Application and
     * HostApplication. Returns null before Ext.init has run.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Application> T app() {
        return (T) Ext.app;
    }

    public static class Ext {
        private static HostApplication app;

        private Ext() {
        }

        /**
         * 初始化, 由 HostApplication.attachBaseContext 调用
         */
        public static void init(HostApplication app) {
            Ext.app = app;
        }
    }
}

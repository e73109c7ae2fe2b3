/*
 * Activity base for plugin pages. attachBaseContext runs before onCreate and, when
 * Plugin.getPlugin returns a Module, wraps the base context in a ContextProxy. That proxy then
 * marks the page as a Module page for title bar setup, override configuration and the first theme
 * choice. startActivity and startActivityForResult pass their intent to PageHelper.openPageProxy,
 * whose handler performs the real launch through the superclass.
 */
package cn.lorlarix.plugin.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.lorlarix.plugin.app.PageHelper.OpenPageHandler;
import cn.lorlarix.plugin.ctx.ContextProxy;
import cn.lorlarix.plugin.ctx.Module;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.install.YlPageInfo;

/**
 * 插件界面
 */
public class PluginActivity extends Activity {
    /**
     * Stays null unless the plugin is a Module; the checks below rely on that.
     */
    private ContextProxy contextProxy = null;
    /**
     * Lets only the first setTheme call on a Module page be replaced by the PageHelper theme;
     * later calls keep their own id.
     */
    private boolean themePending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化标题栏
        if (contextProxy != null) {
            // The title bar is set up before super.onCreate, and only for Module pages.
            PageHelper.initTitleBar(this, contextProxy);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Plugin plugin = Plugin.getPlugin(this);
        if (plugin instanceof Module) {
            contextProxy = new ContextProxy(newBase, this);
            super.attachBaseContext(contextProxy);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @TargetApi(17)
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (contextProxy != null) {
            // The configuration goes to the proxy as well as to the superclass.
            contextProxy.applyOverrideConfiguration(overrideConfiguration);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void setTheme(int resid) {
        if (themePending && contextProxy != null) {
            // Cleared before the lookup, so later setTheme calls pass through unchanged.
            themePending = false;
            // 获取主题
            final Plugin pluginSelf = Plugin.getPlugin(this);
            resid = (pluginSelf instanceof Module) ?
                    PageHelper.getThemeResId(this, contextProxy) : resid;
        }

        // Non-positive ids, such as a 0 returned by getThemeResId, are skipped, so the current
        // theme stays.
        if (resid > 0) {
            super.setTheme(resid);
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        PageHelper.openPageProxy(intent, new OpenPageHandler() {
            @Override
            public void openPage(final Class<?> pageClass, final YlPageInfo pageInfo) {
                // Calling the superclass directly avoids re-entering this override. Whether the
                // launch happens at all depends on when PageHelper invokes openPage.
                PluginActivity.super.startActivity(intent);
            }
        }, null);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        PageHelper.openPageProxy(intent, new OpenPageHandler() {
            @Override
            public void openPage(final Class<?> pageClass, final YlPageInfo pageInfo) {
                // The intent and requestCode are captured by the handler, so the same values reach
                // the superclass call.
                PluginActivity.super.startActivityForResult(intent, requestCode);
            }
        }, null);
    }
}

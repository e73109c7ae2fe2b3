/*
 * Support FragmentActivity that, for pages loaded by a Module, wraps its base context in a
 * ContextProxy and takes its title and theme from the module's page info. Android calls
 * attachBaseContext before setTheme and onCreate, so contextProxy is set before the other
 * overrides read it. It stays null for host pages, which then behave like a plain
 * FragmentActivity. Both start methods pass through PageHelper.openPageProxy, so redirectors and
 * page lookup apply to each launch.
 */
package cn.lorlarix.plugin.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorlarix.plugin.app.PageHelper.OpenPageHandler;
import cn.lorlarix.plugin.ctx.ContextProxy;
import cn.lorlarix.plugin.ctx.Module;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.install.YlPageInfo;

/**
 * 插件界面 (support FragmentActivity), the same as PluginActivity.
 */
public class PluginFragmentActivity extends FragmentActivity {
    /**
     * Non-null only when this activity's class belongs to a Module.
     */
    private ContextProxy contextProxy = null;
    /**
     * Lets the module theme replace only the first setTheme call; later calls keep their own
     * resid.
     */
    private boolean themePending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化标题栏
        if (contextProxy != null) {
            // The title is set before super.onCreate, from the label in the page info.
            PageHelper.initTitleBar(this, contextProxy);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resolved by the class loader of this activity's class; a class not loaded by any plugin
        // falls back to the host, which is not a Module.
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
        // The override reaches the proxy first, then this activity's own wrapper.
        if (contextProxy != null) {
            contextProxy.applyOverrideConfiguration(overrideConfiguration);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void setTheme(int resid) {
        if (themePending && contextProxy != null) {
            themePending = false;
            // 获取主题
            final Plugin pluginSelf = Plugin.getPlugin(this);
            // getThemeResId returns 0 when the page has no info; the check below then skips
            // super.setTheme altogether.
            resid = (pluginSelf instanceof Module) ?
                    PageHelper.getThemeResId(this, contextProxy) : resid;
        }

        // A resid of 0 or below is never passed on, so the activity keeps whatever theme it
        // already has.
        if (resid > 0) {
            super.setTheme(resid);
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        // No callback is given, so a lookup failure, such as PageNotFoundException for an
        // unregistered plugin action, is only logged and nothing starts.
        PageHelper.openPageProxy(intent, new OpenPageHandler() {
            @Override
            public void openPage(final Class<?> pageClass, final YlPageInfo pageInfo) {
                // Starts the same intent object, which a registered redirector may already have
                // changed; the resolved class and info are not used.
                PluginFragmentActivity.super.startActivity(intent);
            }
        }, null);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // Same routing as startActivity; requestCode is passed through unchanged.
        PageHelper.openPageProxy(intent, new OpenPageHandler() {
            @Override
            public void openPage(final Class<?> pageClass, final YlPageInfo pageInfo) {
                PluginFragmentActivity.super.startActivityForResult(intent, requestCode);
            }
        }, null);
    }
}

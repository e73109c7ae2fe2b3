package cn.lorlarix.plugin.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.PluginManager;
import cn.lorlarix.plugin.ctx.ContextProxy;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.exception.PageNotFoundException;
import cn.lorlarix.plugin.install.YlPageInfo;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面跳转代理: 把 "plugin.&lt;页面名&gt;" action 解析为插件中注册的页面类
 */
public final class PageHelper {

    private static final String PAGE_ACTION_PREFIX = "plugin.";

    private static final Map<String, IntentRedirectHandler> intentRedirectors =
            new ConcurrentHashMap<String, IntentRedirectHandler>();

    private PageHelper() {
    }

    public interface OpenPageHandler {
        /**
         * pageClass and pageInfo are null for an intent that names no page of a plugin (ACTION_VIEW,
         * a component of another app, ...).
         */
        void openPage(Class<?> pageClass, YlPageInfo pageInfo);
    }

    public interface IntentRedirectHandler {
        void redirect(Intent intent);
    }

    /**
     * The handler runs on every later open of the action, before the page is resolved. Registering
     * the action again replaces the handler.
     */
    public static void registerIntentRedirector(String action, IntentRedirectHandler handler) {
        intentRedirectors.put(action, handler);
    }

    /**
     * Resolves the page and hands it to the handler. The callback gets onSuccess with a message
     * named after the action (the intent's extras as in params), or onError: PageNotFoundException
     * for an unregistered page action, or whatever the handler threw; then onFinished.
     */
    public static void openPageProxy(Intent intent, OpenPageHandler handler, MsgCallback callback) {
        String action = intent.getAction();
        try {
            if (action != null) {
                IntentRedirectHandler redirector = intentRedirectors.get(action);
                if (redirector != null) {
                    redirector.redirect(intent);
                }
            }

            Class<?> pageClass = null;
            YlPageInfo pageInfo = null;
            ComponentName component = intent.getComponent();
            if (component != null) {
                String className = component.getClassName();
                for (Plugin plugin : PluginManager.getLoadedPlugins().values()) {
                    if (plugin.getConfig().getPackageName().equals(component.getPackageName())) {
                        pageClass = plugin.getClassLoader().loadClass(className);
                        pageInfo = plugin.getConfig().findActivityInfoByClassName(className);
                        break;
                    }
                }
            } else if (action != null && action.startsWith(PAGE_ACTION_PREFIX)) {
                for (Plugin plugin : PluginManager.getLoadedPlugins().values()) {
                    String className = plugin.getConfig().findClassNameByAction(action);
                    if (className != null) {
                        pageClass = plugin.getClassLoader().loadClass(className);
                        pageInfo = plugin.getConfig().findActivityInfoByClassName(className);
                        break;
                    }
                }
                if (pageClass == null) {
                    throw new PageNotFoundException(action);
                }
            }

            handler.openPage(pageClass, pageInfo);
        } catch (Throwable ex) {
            if (callback != null) {
                callback.onError(ex, false);
                callback.onFinished();
            } else {
                LogUtil.e("open page error: " + action, ex);
            }
            return;
        }

        if (callback != null) {
            PluginMsg result = new PluginMsg(action);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                result.getInParams().putAll(extras);
            }
            try {
                callback.onSuccess(result);
            } catch (Throwable ex) {
                callback.onError(ex, true);
            }
            callback.onFinished();
        }
    }

    /**
     * 模块页面的标题: the label that the module's manifest gives the activity.
     */
    public static void initTitleBar(Activity activity, ContextProxy contextProxy) {
        YlPageInfo pageInfo = findPageInfo(activity);
        if (pageInfo != null && pageInfo.labelRes != 0) {
            activity.setTitle(contextProxy.getResources().getText(pageInfo.labelRes));
        }
    }

    /**
     * 模块页面的主题: the activity's own theme, else the module's application theme; 0 if none.
     */
    public static int getThemeResId(Activity activity, ContextProxy contextProxy) {
        YlPageInfo pageInfo = findPageInfo(activity);
        return pageInfo == null ? 0 : pageInfo.theme;
    }

    private static YlPageInfo findPageInfo(Activity activity) {
        return Plugin.getPlugin(activity).getConfig().findActivityInfoByClassName(activity.getClass().getName());
    }
}

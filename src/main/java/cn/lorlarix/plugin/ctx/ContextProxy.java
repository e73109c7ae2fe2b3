package cn.lorlarix.plugin.ctx;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * 模块页面的 Context: classes are loaded through the module that owns the activity.
 */
public class ContextProxy extends ContextThemeWrapper {

    private final Plugin plugin;

    public ContextProxy(Context base, Activity activity) {
        super(base, 0);
        this.plugin = Plugin.getPlugin(activity);
    }

    @Override
    public ClassLoader getClassLoader() {
        return plugin.getClassLoader();
    }
}

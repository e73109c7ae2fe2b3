package cn.lorlarix.plugin.app;

import android.app.Activity;
import android.app.Dialog;

/**
 * 插件中使用的对话框: built on the activity, so a module page's context and theme apply.
 */
public class PluginDialog extends Dialog {

    public PluginDialog(Activity activity, int theme) {
        super(activity, theme);
        setOwnerActivity(activity);
    }
}

/*
 * A PluginMsg for tasks. With no target package, it is routed to every plugin whose dispatcher
 * contains its cmd. Callbacks are accepted only as TaskCallback, and the MsgCallback overload
 * throws IllegalAccessError.
 */
package cn.lorlarix.sdk.app.task;

import android.text.TextUtils;

import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.MsgMatcher;
import cn.lorlarix.plugin.msg.PluginMsg;

public class TaskMessage extends PluginMsg {
    public TaskMessage(String cmd) {
        this(cmd, null);
    }

    /**
     * An explicit non-empty package means no matcher is set here, so routing relies on the target
     * package alone.
     */
    public TaskMessage(String cmd, String targetPackage) {
        super(cmd);
        setTargetPackage(targetPackage);
        if (TextUtils.isEmpty(targetPackage)) {
            setMsgMatcher(new MsgMatcher() {
                @Override
                public boolean match(Plugin plugin) {
                    return plugin.getPluginMsgDispatcher().containsCmd(TaskMessage.this.getCmd());
                }
            });
        }
    }

    /**
     * Java picks the overload from the static type, so a TaskCallback held in a MsgCallback
     * variable reaches the throwing method below instead.
     */
    public PluginMsg setCallback(TaskCallback callback) {
        return super.setCallback(callback);
    }

    @Override
    public PluginMsg setCallback(MsgCallback callback) {
        throw new IllegalAccessError("don't call this method,call setCallback(TaskCallback callback)");
    }
}

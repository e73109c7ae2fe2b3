/*
 * Base for the tasks that handle plugin messages; each AbsTask lifecycle hook forwards to the
 * message's MsgCallback, if one is set. The dispatcher creates a subclass through its PluginMsg
 * constructor and starts it.
 */
package cn.lorlarix.plugin.msg;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.task.AbsTask;

/**
 * 插件消息的处理任务, 结果通过消息的 MsgCallback 返回
 */
public abstract class PluginMsgTask extends AbsTask<PluginMsg> {

    /**
     * The message that started this task.
     */
    private final PluginMsg msg;

    public PluginMsgTask(PluginMsg msg) {
        this.msg = msg;
    }

    public PluginMsg getMsg() {
        return msg;
    }

    @Override
    protected void onWaiting() {
        // The callback is read at each hook rather than stored, so a callback set on the message
        // later is used by the hooks that follow.
        MsgCallback callback = msg.getCallback();
        if (callback != null) {
            callback.onWaiting();
        }
    }

    @Override
    protected void onStarted() {
        MsgCallback callback = msg.getCallback();
        if (callback != null) {
            callback.onStarted();
        }
    }

    @Override
    protected void onSuccess(PluginMsg result) {
        MsgCallback callback = msg.getCallback();
        if (callback != null) {
            // Forwards the task's result object, which subclasses produce and need not be the same
            // object as msg.
            callback.onSuccess(result);
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
        MsgCallback callback = msg.getCallback();
        if (callback != null) {
            // The error flag from the task is passed on unchanged as isOnCallback.
            callback.onError(ex, isCallbackError);
        }
    }

    @Override
    protected void onCancelled(Callback.CancelledException cex) {
        MsgCallback callback = msg.getCallback();
        if (callback != null) {
            callback.onCancelled(cex);
        }
    }

    @Override
    protected void onFinished() {
        MsgCallback callback = msg.getCallback();
        if (callback != null) {
            // Forwarded last, matching the order MsgCallback documents.
            callback.onFinished();
        }
    }
}

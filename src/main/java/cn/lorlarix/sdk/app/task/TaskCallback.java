/*
 * Adapts MsgCallback for tasks with empty default hooks. The final onSuccess and onError narrow
 * their arguments to the TaskMessage and TaskException overloads that subclasses override.
 */
package cn.lorlarix.sdk.app.task;

import cn.lorlarix.common.Callback;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.app.config.Constants;

public class TaskCallback extends MsgCallback {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public final void onSuccess(PluginMsg result) {
        // A result that is not a TaskMessage is dropped without calling the overload.
        if (result != null && result instanceof TaskMessage) {
            onSuccess((TaskMessage) result);
        }
    }

    public void onSuccess(TaskMessage result) {
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        // The stack trace of every non-null exception is printed before it is dispatched.
        if (ex != null) {
            ex.printStackTrace();
        }
        if (ex != null && ex instanceof TaskException) {
            onError((TaskException) ex, isOnCallback);
        } else {
            // Any other throwable, or null, is wrapped as ERROR_CODE_RUNTIME with a fixed message
            // and the original kept as the cause.
            onError(new TaskException(Constants.TaskMessage.ERROR_CODE_RUNTIME, "出了点问题，再试一次吧", ex), isOnCallback);
        }
    }


    public void onError(TaskException e, boolean isOnCallback) {
    }

}

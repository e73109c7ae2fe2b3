/*
 * Receives the lifecycle events of a plugin message; only onSuccess and onError must be
 * implemented, and the progress and cancel hooks do nothing unless overridden.
 */
package cn.lorlarix.plugin.msg;

import cn.lorlarix.common.Callback;

/**
 * 插件消息回调, 在主线程执行
 */
public abstract class MsgCallback {

    public abstract void onSuccess(PluginMsg result);

    /**
     * isOnCallback is true when the error came from the success callback itself, as PageHelper
     * passes when onSuccess throws.
     */
    public abstract void onError(Throwable ex, boolean isOnCallback);

    public void onWaiting() {
    }

    public void onStarted() {
    }

    public void onLoading(long total, long current, boolean isDownloading) {
    }

    public void onCancelled(Callback.CancelledException cex) {
    }

    /**
     * Called last, after onSuccess, onError or onCancelled.
     */
    public void onFinished() {
    }
}

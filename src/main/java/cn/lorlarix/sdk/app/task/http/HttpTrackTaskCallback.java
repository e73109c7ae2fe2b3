/*
 * Narrows the generic task success callback to track-upload messages: the final onSuccess forwards
 * only HttpTrackTaskMessage instances to the typed hook below, and ignores any other message.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;

/**
 * HttpTask回调
 *
 */
public abstract class HttpTrackTaskCallback extends TaskCallback {

    @Override
    public final void onSuccess(TaskMessage msg) {
        if (msg instanceof HttpTrackTaskMessage) {
            onSuccess((HttpTrackTaskMessage) msg);
        }
    }

    /**
     * 消息处理完毕并成功后的回调方法
     *
     * @param msg HttpTask消息
     */
    public void onSuccess(HttpTrackTaskMessage msg) {
    }
}

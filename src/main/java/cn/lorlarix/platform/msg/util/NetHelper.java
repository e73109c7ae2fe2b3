/*
 * Sends a POST carrying a set of message IDs and, when it succeeds, sends a local broadcast so
 * other parts of the app can react. A failure is only logged. The method returns right after the
 * request is sent, and the outcome arrives later through the callback.
 */
package cn.lorlarix.platform.msg.util;

import android.content.Context;
import android.content.Intent;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.msg.model.CheckUnreadMessages;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.YLLog;

public class NetHelper {
    /**
     * The anonymous callback captures cxt, so that context stays reachable for as long as the task
     * holds the callback.
     */
    public static void checkUnreadMessages(final Context cxt, String[] messageID) {
        CheckUnreadMessages.Request request = new CheckUnreadMessages.Request();
        request.setMessageIDs(messageID);
        // The Response class tells the task what type to parse the reply into; the parsed value is
        // never read here.
        HttpTaskMessage taskMessage = new HttpPostTaskMessage(request, CheckUnreadMessages.Response.class);
        taskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                YLLog.e("", "请求失败");
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YLLog.e("", "清空新消息请求成功");
                // Receivers must register for this exact action and the default category; the
                // intent carries no extras, so it acts only as a signal.
                Intent intent = new Intent("lorlarix.action.broadcast.readtips.notify.home");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Goes through the app's LocalBroadcastManager, so only receivers inside this
                // process get it.
                YlApplication.getLocalBroadcastManager(cxt).sendBroadcast(intent);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        taskMessage.send();
    }
}

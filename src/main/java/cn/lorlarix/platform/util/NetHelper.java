/*
 * Posts a CheckUnreadMessages request carrying message IDs, and on success sends a local broadcast
 * so receivers registered for the read-tips action can refresh their unread indicators.
 */
package cn.lorlarix.platform.util;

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
     * 请求清空未读消息，成功后发送本地broadcast，刷新首页未读提示
     * @param ids 摘取出的所有帖子id
     */
    public static void checkUnreadMessages(final Context cxt, String[] ids) {
		CheckUnreadMessages.Request checkUnreadGroupRequest = new CheckUnreadMessages.Request();
		// The ids array is passed to the request as given.
		checkUnreadGroupRequest.setMessageIDs(ids);
		HttpTaskMessage checkUnreadGroupHttpTask = new HttpPostTaskMessage(checkUnreadGroupRequest, CheckUnreadMessages.Response.class);
		checkUnreadGroupHttpTask.setCallback(new HttpTaskCallback() {
			@Override
			public void onError(TaskException e, boolean cancelled) {
				// A failure is only logged; no broadcast goes out, so listeners keep their current
				// state.
				super.onError(e, cancelled);
                YLLog.e("", "请求失败");
			}
			@Override
			public void onSuccess(HttpTaskMessage msg) {
				super.onSuccess(msg);
                YLLog.e("", "清空新消息请求成功");
				// 通知未读消息刷新，更改提示状态
				Intent intent = new Intent("lorlarix.action.broadcast.readtips.notify.home");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The local broadcast manager delivers only within this process.
				YlApplication.getLocalBroadcastManager(cxt).sendBroadcast(intent);
			}
			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
		// The callback is attached before send() so it is in place when the result comes back.
		checkUnreadGroupHttpTask.send();	
    }
	
}

/*
 * Asks the server for activity text matching a query rule and hands each non-empty text to the
 * caller's callback. The reply is read from the callback of an HTTP GET message, so results arrive
 * after getActivityText returns. The callback may run once per list item, once for a single
 * top-level text, or not at all.
 */
package cn.lorlarix.platform.manager;

import android.text.TextUtils;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.manager.activitytext.ActivityText;
import cn.lorlarix.platform.manager.activitytext.ActivityTextRequest;
import cn.lorlarix.platform.manager.activitytext.ActivityTextResponse;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.YLLog;

import java.util.List;

/**
 * 活动文案管理
 */
public enum ActivityTextManager {
	INSTANCE;

	/**
	 * 获取活动文案
	 * @param rule 查询规则
	 */
	public void getActivityText(String rule, final Callback.Callable<String> callback) {
		ActivityTextRequest request = new ActivityTextRequest();
		request.setQueryRule(rule);
		HttpGetTaskMessage msg = new HttpGetTaskMessage(request, ActivityTextResponse.class);
		msg.setCallback(new HttpTaskCallback() {
			@Override
			public void onSuccess(HttpTaskMessage result) {
				super.onSuccess(result);
				// With a null callback the response is not read at all.
				if (callback != null) {
					final ActivityTextResponse response = (ActivityTextResponse) result.getResponseBody();
					if (response == null) return;

					ActivityText textResult = response.getData();
					List<ActivityText> items = textResult != null ? textResult.getItems() : null;
					// The items list takes priority; the top-level activityQuery is used only when
					// the list is null or empty.
					if (items != null && items.size() > 0) {
						for (ActivityText text : items) {
							String activityText = text.getActivityQuery();
							if (!TextUtils.isEmpty(activityText)) {
								callback.call(activityText);
							}
						}
					} else {
						if (textResult != null && !TextUtils.isEmpty(textResult.getActivityQuery())) {
							callback.call(textResult.getActivityQuery());
						}
					}
				}
			}

			@Override
			public void onError(TaskException e, boolean communicateFailed) {
				// Errors are only logged and the callback is not called, so to the caller a
				// failure looks the same as having no text.
				YLLog.e("get activityText error", e.getMessage(), e);
			}
		});
		// Sends the request; the result is handled later in the callback above.
		msg.send();
	}
}

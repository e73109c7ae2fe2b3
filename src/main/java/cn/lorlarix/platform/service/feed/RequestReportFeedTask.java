/*
 * Submits a report against a post and returns the server's response under "response". A static
 * list of post IDs being reported makes a concurrent duplicate report for the same post cancel
 * itself. The ID is removed in a finally block once the request ends.
 */
package cn.lorlarix.platform.service.feed;

import cn.lorlarix.platform.feed.model.SubmitFeedReport;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

import java.util.ArrayList;

/**
 * 举报动态接口
 */
public class RequestReportFeedTask extends PluginMsgTask {

	public RequestReportFeedTask(PluginMsg msg) {
		super(msg);
	}

    /**
     * Post IDs with report requests in flight. It is static, so it is shared across instances, and
     * it is guarded by synchronizing on the list.
     */
    private static ArrayList<String> mReportQuest = new ArrayList<>();

	@Override
	protected PluginMsg doBackground() throws Throwable {

        PluginMsg msg = getMsg();
		SubmitFeedReport.Request request = (SubmitFeedReport.Request) msg.getInParams().getSerializable("request");

        // The check and the registration of the post ID are done atomically under the list's lock.
        synchronized (mReportQuest) {
            // 请勿重复举报
            if (mReportQuest.contains(request.getPostId())) {
                // A cancelled duplicate returns at once with no "response" key set.
                msg.cancel();
                return msg;
            } else {
                mReportQuest.add(request.getPostId());
            }
        }

        try {

            HttpTaskMessage httpTaskMsg = new HttpPostTaskMessage(request, SubmitFeedReport.Response.class);
            HttpPostTask httpTask = new HttpPostTask(httpTaskMsg);

            Sdk.task().startSync(httpTask);

            msg.getOutParams().putSerializable("response", httpTaskMsg.getResponseBody());

        } finally {

            // Runs whether the request succeeded or threw, so the same post can be reported again
            // later.
            synchronized (mReportQuest) {
                mReportQuest.remove(request.getPostId());
            }

        }

		return getMsg();
	}

}

/*
 * Posts a follow (attention) request for a post and returns the server's response under
 * "response". A static list of post IDs with requests in flight makes a second request for the
 * same post cancel itself instead of sending. The ID is removed in a finally block, so a later
 * request can retry after success or failure.
 */
package cn.lorlarix.platform.service.feed;

import cn.lorlarix.platform.feed.model.Attention;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

import java.util.ArrayList;

/**
 * 关注
 */
public class RequestAttentionTask extends PluginMsgTask {

	public RequestAttentionTask(PluginMsg msg) {
		super(msg);
	}

    /**
     * Shared by all instances. It is guarded by locking the list itself, and it holds the post IDs
     * whose requests have not finished yet.
     */
    private static ArrayList<String> mAttentionQuest = new ArrayList<>();

	@Override
	protected PluginMsg doBackground() throws Throwable {

        PluginMsg msg = getMsg();
		Attention.Request request = (Attention.Request) msg.getInParams().getSerializable("request");

        // The check and the add happen under one lock, so two concurrent tasks for the same post
        // cannot both pass the check.
        synchronized (mAttentionQuest) {
            // 不允许重复关注
            if (mAttentionQuest.contains(request.getPostID())) {
                msg.cancel();
                return getMsg();
            } else {
                mAttentionQuest.add(request.getPostID());
            }
        }

        try {

            HttpTaskMessage httpTaskMsg = new HttpPostTaskMessage(request, Attention.Response.class);
            HttpPostTask httpTask = new HttpPostTask(httpTaskMsg);

            // Runs synchronously, so the response body is read after the request has completed.
            Sdk.task().startSync(httpTask);

            msg.getOutParams().putSerializable("response", httpTaskMsg.getResponseBody());
        } finally {

            synchronized (mAttentionQuest) {
                mAttentionQuest.remove(request.getPostID());
            }

        }

		return getMsg();
	}

}

/*
 * Posts a like (praise) request for a post and returns the server's response under "response".
 * Liking your own post is rejected with a parameter error before any network call. A static
 * in-flight list of post IDs cancels duplicate likes for the same post while one is pending. The
 * ID is released in a finally block.
 */
package cn.lorlarix.platform.service.feed;

import cn.lorlarix.platform.feed.model.Praise;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

import java.util.ArrayList;

/**
 * 点赞接口
 */
public class RequestPraiseTask extends PluginMsgTask {

	public RequestPraiseTask(PluginMsg msg) {
		super(msg);
	}

    /**
     * Post IDs with like requests still in progress. It is static, so it covers all task
     * instances, and it is synchronized on itself.
     */
    private static ArrayList<String> mPraiseQuest = new ArrayList<>();

	@Override
	protected PluginMsg doBackground() throws Throwable {

        PluginMsg msg = getMsg();
		Praise.Request request = (Praise.Request) msg.getInParams().getSerializable("request");

        String userid = LoginUserPrefs.getInstance().getId();
        // Compares the logged-in user's ID with the post author's ID. A match throws before the ID
        // is added to the in-flight list, so nothing needs to be released.
        if (userid.equals(request.getPostUID())) {
            throw new TaskException(
                    Constants.TaskMessage.ERROR_CODE_PARAM,
                    "对不起，不能赞自己哦");
        }

        // The contains check and the add share one lock, so only one of several concurrent likes
        // for the same post goes ahead.
        synchronized (mPraiseQuest) {
            // 请勿重复点赞
            if (mPraiseQuest.contains(request.getPostID())) {
                msg.cancel();
                return getMsg();
            } else {
                mPraiseQuest.add(request.getPostID());
            }
        }

        try {

            HttpTaskMessage httpTaskMsg = new HttpPostTaskMessage(request, Praise.Response.class);
            HttpPostTask httpTask = new HttpPostTask(httpTaskMsg);

            Sdk.task().startSync(httpTask);

            msg.getOutParams().putSerializable("response", httpTaskMsg.getResponseBody());

        } finally {

            // Removing the ID on every exit, including an exception from startSync, keeps a failed
            // like from blocking later attempts.
            synchronized (mPraiseQuest) {
                mPraiseQuest.remove(request.getPostID());
            }

        }

		return getMsg();
	}

}

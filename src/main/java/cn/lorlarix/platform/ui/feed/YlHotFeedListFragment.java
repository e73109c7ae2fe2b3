/*
 * Fills in the AbsFeedListFragment hooks with no behavior: onRequestList and getResponseClass
 * return null, and the start, failure, success and finish callbacks do nothing.
 */
package cn.lorlarix.platform.ui.feed;

import cn.lorlarix.platform.ui.base.AbsFeedListFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public class YlHotFeedListFragment extends AbsFeedListFragment {

    @Override
    public HttpRequest onRequestList(int page, int count) {
        return null;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return null;
    }

    /**
     * All four request callbacks ignore their page, exception and message arguments.
     */
    @Override
    public void onRequestStart(int page) {

    }

    @Override
    public void onRequestFailed(int page, TaskException e) {

    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {

    }

    @Override
    public void onRequestFinish(int page) {

    }
}

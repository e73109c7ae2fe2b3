/*
 * Loads a paged list by sending a named TaskMessage, with parameters that subclasses supply for
 * each page, instead of an HttpRequest. onRefresh asks for page 1 and onRequestNext asks for the
 * page after the current one. Each request gets its own TaskCallback, which updates mCurrPage, the
 * footer and error views and the refreshing flags, then hands the result to the subclass through
 * onRequestSuccess. Refresh callbacks post their work with a delay based on mStartTime, while
 * next-page callbacks act at once.
 */
package cn.lorlarix.platform.commons.page;

import android.os.Bundle;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.ToastUtil;

public abstract class AbsRecyclerPagingForTaskMessageFragment<T> extends AbsRecyclerPagingFragment<T> {

    /**
     * Returns null because request builds a TaskMessage rather than an HttpRequest.
     */
    @Override
    public HttpRequest onRequestList(int page, int rows) {
        return null;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return null;
    }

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

    @Override
    public void onRefresh() {
        mIsFooterLoading = true;
        mIsFooterLoadFinish = false;

        // Ignores a refresh while one is still running, so only one page-1 request is in flight,
        // though the footer flags are reset either way.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            getSwipeRefreshLayout().setRefreshing(true);
            request(getRefreshCallback(), 1);
        }
    }

    @Override
    public void onRequestNext() {
        // With no items loaded there is no page to follow, so a next-page request turns into a
        // full refresh.
        if (getListAdapter().isEmpty()) {
            onRefresh();
        } else {
            mIsFooterLoading = true;
            showFooterView();
            showFooterLoadingView();
            request(getNextCallback(), getCurrPage() + 1);
        }
    }

    private TaskCallback getRefreshCallback() {
        return new TaskCallback() {

            @Override
            public void onFinished() {
                super.onFinished();
                // The extra 50 ms puts this runnable after the success or error runnable, which
                // use the same base delay, so the refresh state is cleared only after the result
                // is applied.
                long delay = Anims.getDelayTime(mStartTime) + 50;
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsFooterLoading = false;
                        mIsRefreshing = false;
                        getSwipeRefreshLayout().setRefreshing(false);
                        onRequestFinish(1);

                    }
                }, delay);
            }

            @Override
            public void onSuccess(final TaskMessage result) {
                super.onSuccess(result);
                long delay = Anims.getDelayTime(mStartTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The paging state and the data are reset before the subclass fills them.
                        // mMaxPage stays 0 unless onRequestSuccess sets it, so 1 >= 0 marks
                        // loading finished; if the subclass sets it to 3, then 1 < 3 leaves more
                        // pages to load.
                        mCurrPage = 1;
                        mMaxPage = 0;
                        getListAdapter().getDataSet().clear();
                        onRequestSuccess(1, result);

                        if (getCurrPage() >= getMaxPage()) {
                            mIsFooterLoadFinish = true;
                            showFooterEmptyView();
                        } else {
                            mIsFooterLoadFinish = false;
                        }

                        setFoterViewVisibility();
                    }
                }, delay);
            }

            @Override
            public void onError(final TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                mIsFooterLoadError = true;
                long delay = Anims.getDelayTime(mStartTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRequestFailed(1, e);

                        // An empty list shows the full error view, while a list that already has
                        // items keeps them and only shows a toast.
                        if (getListAdapter().getCount() == 0) {
                            showErrorView();
                            hideFooterView();
                        } else {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                }, delay);

            }

            @Override
            public void onStarted() {
                super.onStarted();
                onRequestStart(1);
                hideErrorView();
            }

        };
    }

    private TaskCallback getNextCallback() {
        // The target page is captured when the callback is created because onSuccess increments
        // mCurrPage, so onFinished still reports the page that was requested.
        final int page = getCurrPage() + 1;
        return new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                onRequestStart(getCurrPage() + 1);
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                mIsFooterLoadError = true;
                onRequestFailed(getCurrPage() + 1, e);
                showFooterErrorView();

            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                // mCurrPage advances only after a page arrives, so a failed page is asked for
                // again with the same number on the next call.
                mCurrPage++;
                onRequestSuccess(getCurrPage(), msg);

                if (getCurrPage() >= getMaxPage()) {
                    mIsFooterLoadFinish = true;
                    showFooterEmptyView();
                } else {
                    mIsFooterLoadFinish = false;
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mIsFooterLoading = false;
                onRequestFinish(page);
            }

        };
    }


    public abstract String getTaskName();

    public abstract Bundle getParameter(int page);

    /**
     * The callbacks pass a TaskMessage, so Java overload resolution calls this abstract method and
     * not the empty HttpTaskMessage version above.
     */
    public abstract void onRequestSuccess(int page, TaskMessage msg);

    /**
     * The page number affects only the parameters returned by getParameter. The callback alone
     * decides how the result changes the paging state.
     */
    private void request(final TaskCallback callback, int page) {
        TaskMessage message = new TaskMessage(getTaskName());
        // Refresh passes page 1 and next passes the page after the current one. mCurrPage
        // changes only in the callbacks.
        message.getInParams().putAll(getParameter(page));
        message.setCallback(callback);
        message.send();
    }


}

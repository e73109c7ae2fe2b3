/*
 * Paging RecyclerView base that loads pages through named TaskMessage tasks instead of HttpRequest
 * objects, so the HTTP hooks are stubbed. onRefresh and onRequestNext each call request with their
 * own callback. request builds a TaskMessage from getTaskName and getParameter(page) and sends it.
 * The callbacks update the inherited page counters and the flags mIsRefreshing, mIsFooterLoading,
 * mIsFooterLoadFinish and mIsFooterLoadError. They also switch the footer and error views, and
 * call onRequestStart, onRequestSuccess(int, TaskMessage), onRequestFailed and onRequestFinish for
 * subclasses. Refresh results are applied after a delay derived from mStartTime, while next-page
 * results are applied as soon as they arrive.
 */
package cn.lorlarix.platform.ui.base;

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

/**
 * RecyclerView 形式的分页加载界面基类，
 * 支持下拉刷新更新和底部加载更多，
 * 可以任意更换List的布局形式，
 * 此类使用{@link cn.lorlarix.sdk.app.task.TaskMessage}请求数据
 *
 * @param <T> 数据实体类型
 */
public abstract class AbsRecyclerPagingForTaskMessageFragment<T> extends AbsRecyclerPagingFragment<T> {

    /**
     * The HttpRequest-based hooks return null or do nothing; subclasses implement getParameter,
     * getTaskName and the TaskMessage onRequestSuccess instead.
     */
    @Override
    public HttpRequest onRequestList(int page, int count) {
        return null;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return null;
    }

    @Override
    public void onRequestStart(int currPage) {
    }

    @Override
    public void onRequestSuccess(int nextPage, HttpTaskMessage taskMessage) {
    }


    @Override
    public void onRequestFailed(int nextPage, TaskException exception) {
    }


    @Override
    public void onRequestFinish(int nextPage) {
    }


    /**
     * 刷新列表操作，此过程不产生悬浮的加载条，
     * 使用下拉刷新的布局进行刷新过程的loading
     */
    @Override
    public void onRefresh() {
        //触发底部
        mIsFooterLoading = true;
        // mIsRefreshing is set before request is called, because request reads it to choose page
        // 1. A pull made while a refresh is running only resets the footer flags.
        mIsFooterLoadFinish = false;
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            getSwipeRefreshLayout().setRefreshing(true);
            request(getRefreshCallback());
        }
    }

    /**
     * 加载下一页数据的操作
     */
    @Override
    public void onRequestNext() {
        // With no data yet, a next-page request becomes a refresh, so page 1 is loaded before any
        // later page.
        if (getListAdapter().isEmpty()) {
            onRefresh();
            return;
        }

        mIsFooterLoading = true;
        //显示脚部View并且主动显示为加载中格式。
        showFooterView();
        showFooterLoadingView();

        // request asks for getCurrPage() + 1 unless a refresh is still marked as running.
        request(getNextCallback());
    }

    /**
     * 刷新时的回调，成功后延迟调用{@link #onRequestSuccess(int, TaskMessage)}
     *
     * @return TaskCallback
     */
    private TaskCallback getRefreshCallback() {
        return new TaskCallback() {

            @Override
            public void onFinished() {
                super.onFinished();

                // Adds 50 ms to the delay used by the success and error runnables, so the spinner
                // and flags are reset after the list has been replaced.
                long delayTime = Anims.getDelayTime(mStartTime) + 50;
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsFooterLoading = false;
                        mIsRefreshing = false;
                        getSwipeRefreshLayout().setRefreshing(false);

                        onRequestFinish(1);
                    }
                }, delayTime);
            }

            @Override
            public void onSuccess(final TaskMessage taskMessage) {
                super.onSuccess(taskMessage);

                long delayTime = Anims.getDelayTime(mStartTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counters are reset and the data cleared before onRequestSuccess, so
                        // the subclass fills an empty list starting from page 1.
                        mCurrPage = 1;  //重置请求起始页
                        mMaxPage = 0;  //重置最大分页数
                        //清空列表
                        getListAdapter().getDataSet().clear();
                        //返回数据
                        onRequestSuccess(1, taskMessage);
                        //Footer变化
                        if (getCurrPage() >= getMaxPage()) {
                            mIsFooterLoadFinish = true;
                            showFooterEmptyView();
                        } else {
                            mIsFooterLoadFinish = false;
                        }
                        //需要显示底部View
                        setFoterViewVisibility();

                    }
                }, delayTime);
            }

            @Override
            public void onError(final TaskException exception, final boolean isResultCallback) {
                super.onError(exception, isResultCallback);

                // The error flag is set at once; the views only change once the delay has passed.
                mIsFooterLoadError = true;
                long delayTime = Anims.getDelayTime(mStartTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRequestFailed(1, exception);
                        // With no rows, a full error view replaces the list; otherwise the
                        // existing rows stay and the message is shown as a toast.
                        if (getListAdapter().getCount() == 0) {
                            showErrorView();
                            hideFooterView();
                        } else {
                            ToastUtil.show(exception.getMessage());
                        }
                    }
                }, delayTime);
            }

            @Override
            public void onStarted() {
                super.onStarted();

                // Hides any earlier error view as the retry starts.
                onRequestStart(1);
                hideErrorView();
            }
        };

    }

    private TaskCallback getNextCallback() {
        // Captured when the callback is created, so onRequestFinish receives the requested page
        // even after onSuccess increments mCurrPage. For example, from current page 2 it captures
        // 3.
        final int page = getCurrPage() + 1;
        return new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                onRequestStart(getCurrPage() + 1);
            }


            @Override
            public void onError(TaskException exception, boolean isResultCallback) {
                super.onError(exception, isResultCallback);
                //加载错误
                mIsFooterLoadError = true;
                // The counter is left unchanged on error, so the next call of onRequestNext asks
                // for the same page again.
                onRequestFailed(getCurrPage() + 1, exception);
                showFooterErrorView();
            }

            @Override
            public void onSuccess(TaskMessage taskMessage) {
                super.onSuccess(taskMessage);

                // Incremented before the callback. For example, from page 2 it becomes 3, page 3 is
                // passed, and with mMaxPage 3 the footer shows as finished.
                mCurrPage++;
                onRequestSuccess(getCurrPage(), taskMessage);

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
                // Unlike the refresh callback, this clears the loading flag with no delay.
                mIsFooterLoading = false;
                onRequestFinish(page);
            }
        };
    }


    private void request(TaskCallback taskCallback) {
        // The subclass's task name selects which task handles the message.
        TaskMessage taskMessage = new TaskMessage(getTaskName());
        // A refresh asks for page 1 and a next-page request for getCurrPage() + 1; the counter
        // only changes in the success callbacks.
        Bundle params = getParameter(mIsRefreshing ? 1 : getCurrPage() + 1);
        // Every entry from getParameter is copied into the message's input parameters before the
        // callback is attached and the message is sent.
        taskMessage.getInParams().putAll(params);
        taskMessage.setCallback(taskCallback);
        taskMessage.send();
    }

    /**
     * 获取数据时的请求参数
     *
     * @param nextPage 请求时的当前页码
     * @return Bundle
     */
    public abstract Bundle getParameter(int nextPage);

    /**
     * 任务名称
     *
     * @return 任务名称
     */
    public abstract String getTaskName();

    /**
     * 请求成功时，在回调onSuccess()中被调用，
     * 用于在子类中处理从Server返回的ui线程数据，
     * 包括更新界面数据
     *
     * @param nextPage    请求下一页时的页码
     * @param taskMessage TaskMessage实体对象
     */
    public abstract void onRequestSuccess(int nextPage, TaskMessage taskMessage);


}

package cn.lorlarix.common.task;

import cn.lorlarix.common.Callback;

import java.util.concurrent.Executor;

/**
 * 异步任务, 由 Sdk.task() 执行: doBackground 在后台线程, 其余回调在主线程
 */
public abstract class AbsTask<ResultType> implements Callback.Cancelable {

    private volatile boolean cancelled = false;

    protected abstract ResultType doBackground() throws Throwable;

    protected abstract void onSuccess(ResultType result);

    protected abstract void onError(Throwable ex, boolean isCallbackError);

    protected void onWaiting() {
    }

    protected void onStarted() {
    }

    protected void onCancelled(Callback.CancelledException cex) {
    }

    protected void onFinished() {
    }

    /**
     * null runs the task on the controller's default executor.
     */
    public Executor getExecutor() {
        return null;
    }

    /**
     * Only marks the task: a running doBackground goes on, but its result is dropped and
     * onCancelled is called instead of onSuccess.
     */
    @Override
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }
}

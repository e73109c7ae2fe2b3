package cn.lorlarix.sdk;

import cn.lorlarix.common.task.AbsTask;

/**
 * 任务管理: 主线程执行和异步任务
 */
public interface TaskController {

    /**
     * 在主线程执行
     */
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);

    void removeCallbacks(Runnable runnable);

    /**
     * 异步执行: doBackground on the task's executor, every callback on the main thread.
     */
    <T> AbsTask<T> start(AbsTask<T> task);

    /**
     * 同步执行: everything runs on the calling thread. An error is passed to onError and thrown
     * again; a cancelled task returns null.
     */
    <T> T startSync(AbsTask<T> task) throws Throwable;
}

/*
 * Puts tasks and runnables on threads. post, postDelayed and removeCallbacks go through a Handler
 * on the main looper. start runs an AbsTask through TaskProxy on the task's own executor, or on a
 * shared default one, with that main-thread Handler. registerInstance creates the single
 * controller and hands it to Sdk.Ext.
 */
package cn.lorlarix.sdk.task;

import android.os.Handler;
import android.os.Looper;

import cn.lorlarix.common.task.AbsTask;
import cn.lorlarix.common.task.PriorityExecutor;
import cn.lorlarix.common.task.TaskProxy;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.TaskController;

import java.util.concurrent.Executor;

/**
 * 任务管理实现
 */
public final class TaskControllerImpl implements TaskController {

    private static TaskControllerImpl instance;
    private static final Object lock = new Object();

    /**
     * Used by tasks whose getExecutor() returns null.
     */
    private final Executor defaultExecutor = new PriorityExecutor(5);
    /**
     * Bound to the main looper, so posted runnables and the results of started tasks run on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskControllerImpl() {
    }

    /**
     * Can be called repeatedly: the first call creates the controller, and each call registers it
     * again.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TaskControllerImpl();
                }
            }
        }
        Sdk.Ext.setTaskController(instance);
    }

    @Override
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    @Override
    public <T> AbsTask<T> start(AbsTask<T> task) {
        // A task that returns null from getExecutor runs on defaultExecutor.
        Executor executor = task.getExecutor();
        TaskProxy.runAsync(task, executor != null ? executor : defaultExecutor, mainHandler);
        // Returns the same task object, so the caller can keep it to cancel the run.
        return task;
    }

    @Override
    public <T> T startSync(AbsTask<T> task) throws Throwable {
        // No executor or handler is passed here, unlike start.
        return TaskProxy.runSync(task);
    }
}

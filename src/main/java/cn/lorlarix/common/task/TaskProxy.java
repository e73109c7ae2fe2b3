/*
 * Runs an AbsTask through its callbacks in one of two ways. runAsync runs doBackground on an
 * executor thread and sends every other callback to the main thread through the given Handler.
 * runSync calls everything in turn on the caller's thread. Both paths turn a CancelledException,
 * or a cancel flag seen after doBackground, into onCancelled, and every branch ends with
 * onFinished.
 */
package cn.lorlarix.common.task;

import android.os.Handler;
import android.os.Looper;

import cn.lorlarix.common.Callback;

import java.util.concurrent.Executor;

/**
 * Runs an AbsTask for the task controller. The task's callbacks are protected, so they are called
 * from this package.
 */
public final class TaskProxy {

    /**
     * No instances: both entry points are static.
     */
    private TaskProxy() {
    }

    /**
     * doBackground runs on the executor. onWaiting runs at once when called on the main thread;
     * onStarted, the result and onFinished are posted to the main thread in that order.
     */
    public static <T> void runAsync(final AbsTask<T> task, Executor executor, final Handler mainHandler) {
        // Compares loopers to tell whether the caller is on the main thread. Off it, onWaiting is
        // posted before executor.execute is called, so it is queued ahead of the posts the pool
        // thread makes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.onWaiting();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.onWaiting();
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A task cancelled before a pool thread picks it up never runs doBackground and
                // never gets onStarted. It only gets onCancelled, then onFinished, on the main
                // thread.
                if (task.isCancelled()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishCancelled(task, new Callback.CancelledException("cancelled before started"));
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onStarted();
                    }
                });
                T result = null;
                Throwable error = null;
                try {
                    // Any Throwable from doBackground, Errors included, is caught here and passed
                    // to the main thread, so nothing escapes into the pool thread.
                    result = task.doBackground();
                } catch (Throwable ex) {
                    error = ex;
                }
                // Final copies are needed because result and error are reassigned above, and the
                // anonymous Runnable can only capture final locals.
                final T finalResult = result;
                final Throwable finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in this order: a CancelledException from doBackground,
                        // then any other error (even if cancel() was also called), then the cancel
                        // flag. Example: cancel() is called while doBackground runs, and
                        // doBackground returns 42; the result is dropped, and
                        // onCancelled("cancelled by user") and onFinished run.
                        if (finalError instanceof Callback.CancelledException) {
                            finishCancelled(task, (Callback.CancelledException) finalError);
                        } else if (finalError != null) {
                            task.onError(finalError, false);
                            task.onFinished();
                        } else if (task.isCancelled()) {
                            finishCancelled(task, new Callback.CancelledException("cancelled by user"));
                        } else {
                            // An exception thrown by onSuccess is reported to onError with
                            // isCallbackError true, and onFinished still runs after it.
                            try {
                                task.onSuccess(finalResult);
                            } catch (Throwable ex) {
                                task.onError(ex, true);
                            }
                            task.onFinished();
                        }
                    }
                });
            }
        });
    }

    /**
     * Everything runs on the calling thread. An error goes to onError and is thrown again; a
     * cancelled task gets onCancelled and returns null.
     */
    public static <T> T runSync(AbsTask<T> task) throws Throwable {
        T result = null;
        // inCallback becomes true only once doBackground and the cancel check have passed. This
        // lets onError tell a failing onSuccess (true) from a failure in onWaiting, onStarted or
        // doBackground (false).
        boolean inCallback = false;
        try {
            task.onWaiting();
            task.onStarted();
            result = task.doBackground();
            // Cancellation is checked only after doBackground returns. The exception thrown here
            // is caught just below, like a CancelledException from doBackground or from onSuccess.
            if (task.isCancelled()) {
                throw new Callback.CancelledException("cancelled by user");
            }
            inCallback = true;
            task.onSuccess(result);
        } catch (Callback.CancelledException cex) {
            task.onCancelled(cex);
            result = null;
        } catch (Throwable ex) {
            task.onError(ex, inCallback);
            // The same Throwable is rethrown after onError, and the finally block runs onFinished
            // before it leaves the method.
            throw ex;
        } finally {
            // finally makes onFinished the last callback on success, cancel and error alike.
            task.onFinished();
        }
        return result;
    }

    /**
     * Shared ending for both cancel paths in runAsync: onCancelled, then onFinished.
     */
    private static <T> void finishCancelled(AbsTask<T> task, Callback.CancelledException cex) {
        task.onCancelled(cex);
        task.onFinished();
    }
}

package cn.lorlarix.common;

import java.lang.reflect.Type;

/**
 * 通用回调接口
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /**
         * isOnCallback is true when the error was thrown by onSuccess itself.
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /**
         * Called last, after onSuccess, onError or onCancelled.
         */
        void onFinished();
    }

    /**
     * 指定结果的解析类型, 用于泛型信息被擦除的情况
     */
    interface TypedCallback<ResultType> extends CommonCallback<ResultType> {
        Type getLoadType();
    }

    /**
     * onCache returning true means the cached result is trusted and the request is not sent.
     */
    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
        boolean onCache(ResultType result);
    }

    /**
     * prepare runs in the background and turns the raw result into the one onSuccess receives.
     */
    interface PrepareCallback<PrepareType, ResultType> extends CommonCallback<ResultType> {
        ResultType prepare(PrepareType rawData);
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    interface Callable<ResultType> {
        void call(ResultType result);
    }

    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    /**
     * 取消任务的异常, 抛出后任务以 onCancelled 结束
     */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}

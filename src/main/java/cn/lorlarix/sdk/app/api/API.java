/*
 * Wraps an asynchronous HTTP call so that callers can pass separate, optional handlers for
 * success, error, cancellation and completion. reqAPI packs those handlers into one typed callback
 * and hands it, with the request parameters, to the shared client from Sdk.http(). It picks POST
 * or GET from the integer reqType. The TypeReference carries the full generic response type, and
 * the small nested interfaces are the handler shapes that reqAPI accepts.
 */
package cn.lorlarix.sdk.app.api;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

import com.alibaba.fastjson.TypeReference;

/**
 * @description 抽象API调用
 */
public class API {
    /**
     * Request type codes accepted by reqAPI; GET is also the default in the Request annotation.
     */
    protected static final int GET = 0;
    protected static final int POST = 1;

    /**
     * typeReference must not be null, because getLoadType dereferences it; each handler may be
     * null and is then skipped.
     */
    public static <RESPONSE extends HttpResponse> void reqAPI(final int reqType,
                                                              final RequestParams params,
                                                              final Success<RESPONSE> _success,
                                                              final Error _error,
                                                              final Cancelled _cancelled,
                                                              final Finish _finish,
                                                              final TypeReference<RESPONSE> typeReference) {

        Callback.CommonCallback callback = new Callback.TypedCallback<RESPONSE>() {
            @Override
            public java.lang.reflect.Type getLoadType() {
               // Reports the generic type captured by the TypeReference, not just the raw response
               // class, as this callback's load type.
               return typeReference.getType();
            }

            @Override
            public void onSuccess(RESPONSE result) {
                if (_success != null) _success.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (_error != null) _error.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (_cancelled != null) _cancelled.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                if (_finish != null) _finish.onFinished();
            }
        };

        // Only the exact POST value posts; GET and any other number, such as 5, fall to the GET
        // branch.
        if (reqType == POST) {
            Sdk.http().post(params, callback);
        } else {
            Sdk.http().get(params, callback);
        }
    }

    public interface Params<Type> {
        void buildParam(Type manage);
    }

    public interface Success<Type> {
        void onSuccess(Type result);

    }

    public interface Error {
        void onError(Throwable ex, boolean isOnCallback);
    }

    public interface Cancelled {
        void onCancelled(Callback.CancelledException cex);
    }

    public interface Finish {
        void onFinished();
    }
}

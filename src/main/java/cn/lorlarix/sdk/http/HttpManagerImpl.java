/*
 * Runs requests described by RequestParams either inline (requestSync) or as an HttpTask started
 * on the SDK task runner; both paths go through load. load makes a new UriRequest per attempt,
 * turns statuses and failures into exceptions, and loops while the retry handler agrees.
 * Successful GET answers of params with a cache key are stored as text in a shared, access-ordered
 * map bounded to 100 entries. An async task whose callback is a CacheCallback may answer from that
 * map first. A one-element array carries the request being made, so tracker calls can name it.
 */
package cn.lorlarix.sdk.http;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.task.AbsTask;
import cn.lorlarix.sdk.HttpManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.annotation.HttpResponse;
import cn.lorlarix.sdk.http.app.HttpRetryHandler;
import cn.lorlarix.sdk.http.app.RequestTracker;
import cn.lorlarix.sdk.http.app.ResponseParser;
import cn.lorlarix.sdk.http.request.UriRequest;
import cn.lorlarix.sdk.util.ParameterizedTypeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 网络请求实现 (HttpURLConnection).
 * A request: params.init() (@HttpRequest address, fields, builder's common parameters and sign),
 * send, a status of 300 and above is an HttpException carrying the error body, then the result
 * class's @HttpResponse parser (checkResponse, parse) or a plain conversion (byte[], String,
 * JSONObject, JSONArray, else fastjson). A failure goes to the params' retry handler. The params'
 * tracker sees every step.
 */
public final class HttpManagerImpl implements HttpManager {

    private static final Object lock = new Object();
    /**
     * Volatile so the instance built inside the double-checked lock is visible to other threads;
     * each registerInstance call registers it again with Sdk.Ext.
     */
    private static volatile HttpManagerImpl instance;

    /**
     * GET answers of params with a cache max age: cache key -> [expiry time, body text].
     */
    private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > 100;
        }
    };

    private HttpManagerImpl() {
    }

    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpManagerImpl();
                }
            }
        }
        Sdk.Ext.setHttpManager(instance);
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        // Overwrites any method set on params before the task is started.
        params.setMethod(HttpMethod.GET);
        return Sdk.task().start(new HttpTask<T>(params, callback));
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        params.setMethod(HttpMethod.POST);
        return Sdk.task().start(new HttpTask<T>(params, callback));
    }

    @Override
    public <T> T getSync(RequestParams params, Class<T> resultType) throws Throwable {
        return requestSync(HttpMethod.GET, params, resultType);
    }

    @Override
    public <T> T postSync(RequestParams params, Class<T> resultType) throws Throwable {
        return requestSync(HttpMethod.POST, params, resultType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T requestSync(HttpMethod method, RequestParams params, Class<T> resultType) throws Throwable {
        params.setMethod(method);
        // An init failure throws before any tracker call.
        params.init();
        RequestTracker tracker = params.getRequestTracker();
        // One-element array, so load can publish the current UriRequest while it also returns the
        // result. It stays null if load fails before making a request.
        UriRequest[] current = new UriRequest[1];
        if (tracker != null) {
            tracker.onWaiting(params);
            tracker.onStart(params);
        }
        // Set only after load returned, so an exception from tracker.onSuccess is reported with
        // true, and a load failure with false.
        boolean inCallback = false;
        try {
            Object result = load(params, resultType, current);
            inCallback = true;
            if (tracker != null) {
                tracker.onSuccess(current[0], result);
            }
            return (T) result;
        } catch (Throwable ex) {
            if (tracker != null) {
                tracker.onError(current[0], ex, inCallback);
            }
            throw ex;
        } finally {
            if (tracker != null) {
                tracker.onFinished(current[0]);
            }
        }
    }

    /**
     * Sends the request (again while the retry handler allows) and converts the answer.
     * current[0] holds the request being made, for the tracker.
     */
    private static Object load(RequestParams params, Type loadType, UriRequest[] current) throws Throwable {
        Class<?> loadClass = rawClass(loadType);
        // Without a handler on params, a default HttpRetryHandler is used. count starts at 0 and
        // is incremented before each canRetry, so the first failure asks with 1.
        HttpRetryHandler retryHandler = params.getHttpRetryHandler() != null ? params.getHttpRetryHandler() : new HttpRetryHandler();
        RequestTracker tracker = params.getRequestTracker();
        int count = 0;
        while (true) {
            // A fresh request per attempt; the finally block closes each one before the loop goes
            // on.
            UriRequest request = new UriRequest(params);
            current[0] = request;
            if (tracker != null) {
                tracker.onRequestCreated(request);
            }
            String text = null;
            try {
                request.sendRequest();
                int code = request.getResponseCode();
                // Example: 404 becomes HttpException(404, response message), with the error body
                // as its result.
                if (code >= 300) {
                    HttpException he = new HttpException(code, request.getResponseMessage());
                    he.setResult(new String(request.readBody(), "UTF-8"));
                    throw he;
                }
                ResponseParser parser = parserOf(loadClass);
                if (parser != null) {
                    // checkResponse runs before the body is read, so a parser can reject an answer
                    // from the status or headers alone.
                    parser.checkResponse(request);
                }
                byte[] body = request.readBody();
                if (loadClass == byte[].class) {
                    // Byte results skip conversion and are never cached.
                    return body;
                }
                text = new String(body, "UTF-8");
                Object result = convert(parser, loadType, loadClass, text);
                // The text is cached rather than the converted object, so a cache hit is converted
                // again. The expiry is now plus the max age, e.g. stored at T with 60000 it
                // expires at T + 60000.
                if (params.getCacheKey() != null && params.getMethod() == HttpMethod.GET) {
                    synchronized (CACHE) {
                        CACHE.put(params.getCacheKey(), new Object[]{System.currentTimeMillis() + params.getCacheMaxAge(), text});
                    }
                }
                return result;
            } catch (Throwable ex) {
                // An HttpException raised without a result, e.g. by a parser, gets the body text,
                // or "" if the body was not read yet.
                if (ex instanceof HttpException && ((HttpException) ex).getResult() == null) {
                    ((HttpException) ex).setResult(text == null ? "" : text);
                }
                // false rethrows the original exception; true loops with a new request.
                if (!retryHandler.canRetry(request, ex, ++count)) {
                    throw ex;
                }
            } finally {
                request.close();
            }
        }
    }

    private static ResponseParser parserOf(Class<?> loadClass) throws Exception {
        HttpResponse annotation = loadClass.getAnnotation(HttpResponse.class);
        // Creates a new parser through its no-argument constructor on each call.
        return annotation == null ? null : annotation.parser().newInstance();
    }

    private static Object convert(ResponseParser parser, Type loadType, Class<?> loadClass, String text) throws Throwable {
        if (parser != null) {
            return parser.parse(loadType, loadClass, text);
        }
        // Object asks for the raw text.
        if (loadClass == String.class || loadClass == Object.class) {
            return text;
        }
        if (loadClass == JSONObject.class) {
            return JSON.parseObject(text);
        }
        if (loadClass == JSONArray.class) {
            return JSON.parseArray(text);
        }
        if (loadClass == org.json.JSONObject.class) {
            return new org.json.JSONObject(text);
        }
        // fastjson is given the full Type, so a generic target such as List<Item> keeps its
        // element type.
        return JSON.parseObject(text, loadType);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Type variables and wildcards fall back to Object, which convert treats as text.
        return Object.class;
    }

    /**
     * The type the answer is converted to: TypedCallback.getLoadType(), the PrepareCallback's
     * first type argument, or the CommonCallback's type argument (text when there is none).
     */
    private static Type loadTypeOf(Callback.CommonCallback<?> callback) {
        if (callback instanceof Callback.TypedCallback) {
            return ((Callback.TypedCallback<?>) callback).getLoadType();
        }
        try {
            if (callback instanceof Callback.PrepareCallback) {
                return ParameterizedTypeUtil.getParameterizedType(callback.getClass(), Callback.PrepareCallback.class, 0);
            }
            return ParameterizedTypeUtil.getParameterizedType(callback.getClass(), Callback.CommonCallback.class, 0);
        } catch (IllegalArgumentException e) {
            return String.class;
        }
    }

    /**
     * An asynchronous request: the request in the background, the callback on the main thread.
     */
    private static class HttpTask<T> extends AbsTask<T> {

        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private final Type loadType;
        private final UriRequest[] current = new UriRequest[1];
        private RequestTracker tracker;
        private Throwable initError;
        /**
         * Set when onCache trusted the cached answer; onSuccess then does nothing.
         */
        private boolean trustedCache;

        HttpTask(RequestParams params, Callback.CommonCallback<T> callback) {
            this.params = params;
            this.callback = callback;
            this.loadType = loadTypeOf(callback);
            try {
                // init runs on the constructing thread. A failure is kept and rethrown from
                // doBackground so it reaches onError like any other failure; the tracker stays
                // null in that case.
                params.init();
                tracker = params.getRequestTracker();
            } catch (Throwable ex) {
                initError = ex;
            }
        }

        @Override
        protected void onWaiting() {
            if (tracker != null) {
                tracker.onWaiting(params);
            }
            if (callback instanceof Callback.ProgressCallback) {
                ((Callback.ProgressCallback<T>) callback).onWaiting();
            }
        }

        @Override
        protected void onStarted() {
            if (tracker != null) {
                tracker.onStart(params);
            }
            if (callback instanceof Callback.ProgressCallback) {
                ((Callback.ProgressCallback<T>) callback).onStarted();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected T doBackground() throws Throwable {
            if (initError != null) {
                throw initError;
            }
            // The cache is consulted only for a CacheCallback, a GET and a cache key; an expired
            // entry is skipped but not removed.
            if (callback instanceof Callback.CacheCallback && params.getCacheKey() != null && params.getMethod() == HttpMethod.GET) {
                String cached = null;
                synchronized (CACHE) {
                    Object[] entry = CACHE.get(params.getCacheKey());
                    if (entry != null && (Long) entry[0] > System.currentTimeMillis()) {
                        cached = (String) entry[1];
                    }
                }
                if (cached != null) {
                    // Cached text goes through the same parser or conversion, and the same prepare
                    // step, as a network answer.
                    T cachedResult = prepare(convert(parserOf(rawClass(loadType)), loadType, rawClass(loadType), cached));
                    if (onCacheOnMainThread(cachedResult)) {
                        // the cached answer is trusted: no request, onSuccess is not called again
                        trustedCache = true;
                        return cachedResult;
                    }
                }
            }
            // With no trusted cache the network is used, and the callback later gets onSuccess
            // with the fresh result.
            return prepare(load(params, loadType, current));
        }

        @SuppressWarnings("unchecked")
        private T prepare(Object raw) {
            if (callback instanceof Callback.PrepareCallback) {
                // A PrepareCallback turns the loaded object into T here, on the background thread.
                return ((Callback.PrepareCallback<Object, T>) callback).prepare(raw);
            }
            return (T) raw;
        }

        /**
         * Blocks the background thread until the posted runnable has run onCache, then hands back
         * its answer. The finally counts the latch down even if onCache throws, so the wait ends
         * and trust stays false.
         */
        private boolean onCacheOnMainThread(final T cachedResult) throws InterruptedException {
            final boolean[] trust = new boolean[1];
            final CountDownLatch latch = new CountDownLatch(1);
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (tracker != null) {
                            tracker.onCache(current[0], cachedResult);
                        }
                        trust[0] = ((Callback.CacheCallback<T>) callback).onCache(cachedResult);
                    } finally {
                        latch.countDown();
                    }
                }
            });
            latch.await();
            return trust[0];
        }

        @Override
        protected void onSuccess(T result) {
            // A trusted cache hit already reached the callback through onCache; onFinished still
            // runs.
            if (trustedCache) {
                return;
            }
            if (tracker != null) {
                tracker.onSuccess(current[0], result);
            }
            callback.onSuccess(result);
        }

        @Override
        protected void onError(Throwable ex, boolean isCallbackError) {
            if (tracker != null) {
                tracker.onError(current[0], ex, isCallbackError);
            }
            callback.onError(ex, isCallbackError);
        }

        @Override
        protected void onCancelled(Callback.CancelledException cex) {
            if (tracker != null) {
                tracker.onCancelled(current[0]);
            }
            callback.onCancelled(cex);
        }

        @Override
        protected void onFinished() {
            if (tracker != null) {
                tracker.onFinished(current[0]);
            }
            callback.onFinished();
        }
    }
}

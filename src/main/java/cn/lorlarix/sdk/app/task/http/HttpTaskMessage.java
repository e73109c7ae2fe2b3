/*
 * Narrows AbsHttpTaskMessage to HttpRequest requests and HttpResponse subtypes. It adds getHttp
 * and setHttp accessors that delegate to the base fields, and it restricts callbacks to
 * HttpTaskCallback. The concrete GET and POST messages extend it and supply only the command and
 * the host.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 *   发送Http异步Task的消息
 */
public abstract class HttpTaskMessage<Response extends HttpResponse> extends AbsHttpTaskMessage<HttpRequest, Response> {

    /**
     * Same object as the base class request, captured once in the constructor; neither class has a
     * setter for it, so the two references cannot diverge.
     */
    private HttpRequest httpRequest;

    public HttpTaskMessage(String cmd, HttpRequest request, Class<? extends Response> response) {
        super(cmd, request, response);
        this.httpRequest = request;
    }

    /**
     * Redeclared so that a raw HttpTaskMessage still gives HttpRequest / HttpResponse.
     */
    @Override
    public HttpRequest getRequest() {
        return super.getRequest();
    }

    @Override
    public Response getResponseBody() {
        return super.getResponseBody();
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public Class<? extends Response> getHttpResponseClass() {
        return getResponseClass();
    }

    public void setHttpResponseClass(Class<? extends Response> mHttpResponseClass) {
        setResponseClass(mHttpResponseClass);
    }

    public Response getHttpResponseBody() {
        return getResponseBody();
    }

    public void setHttpResponseBody(Response mHttpResponseBody) {
        setResponseBody(mHttpResponseBody);
    }

    @Override
    public abstract String getHost();

    /**
     * Always throws IllegalAccessError; the HttpTaskCallback overload below is chosen only when
     * the argument's static type is HttpTaskCallback.
     */
    @Override
    public PluginMsg setCallback(TaskCallback callback) {
        throw new IllegalAccessError("don't call this method,call setCallback(HttpTaskCallback callback)");
    }


    /**
     * Calls the inherited TaskMessage implementation directly, which bypasses the throwing
     * override above.
     */
    public PluginMsg setCallback(HttpTaskCallback callback) {
        return super.setCallback(callback);
    }

}

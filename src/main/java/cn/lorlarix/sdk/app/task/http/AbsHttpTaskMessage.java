/*
 * Base for HTTP task messages: pairs a command name, passed up to TaskMessage, with a typed
 * request, the class expected for the response and a slot for the response body. Subclasses fix
 * the command and supply the server host through getHost.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.model.IHttpRequest;
import cn.lorlarix.sdk.app.task.http.model.IHttpResponse;

/**
 *   发送Http异步Task的消息
 */
public abstract class AbsHttpTaskMessage<Request extends IHttpRequest,Response extends IHttpResponse> extends TaskMessage {

    private Request request;
    private Class<? extends Response> responseClass;
    /**
     * Stays null until setResponseBody is called; nothing in this class fills it.
     */
    private Response responseBody;

    public AbsHttpTaskMessage(String cmd,Request request,Class<? extends Response> response) {
        super(cmd);
        this.request = request;
        this.responseClass = response;
    }

    public Request getRequest() {
        return request;
    }

    public Class<? extends Response> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<? extends Response> mResponseClass) {
        this.responseClass = mResponseClass;
    }

    public Response getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(Response mResponseBody) {
        this.responseBody = mResponseBody;
    }

    public abstract String getHost();
}

/*
 * Callback for ad HTTP messages: the generic success hook forwards only HttpAdTaskMessage results
 * to a typed overload that subclasses override.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;

public abstract class HttpAdTaskCallback extends TaskCallback {

    public void onSuccess(HttpAdTaskMessage result){

    }

    /**
     * Final, so subclasses cannot skip the type check; a result of any other type is dropped
     * without a call.
     */
    @Override
    final public void onSuccess(TaskMessage result) {
        if(result instanceof HttpAdTaskMessage){
            onSuccess((HttpAdTaskMessage)result);
        }
    }
}

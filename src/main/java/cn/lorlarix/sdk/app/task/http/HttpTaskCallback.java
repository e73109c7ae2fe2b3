/*
 * Callback for HttpTaskMessage results: the generic success hook forwards matching results to a
 * typed overload that does nothing unless overridden.
 */
package cn.lorlarix.sdk.app.task.http;

import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;

public abstract class HttpTaskCallback extends TaskCallback {

    public void onSuccess(HttpTaskMessage result){
      
    }

    /**
     * Final, so the instanceof filter always runs; results of other types are dropped without a
     * call.
     */
    @Override
    final public void onSuccess(TaskMessage result) {
        if(result instanceof HttpTaskMessage){
            onSuccess((HttpTaskMessage)result);
        }
    }

}

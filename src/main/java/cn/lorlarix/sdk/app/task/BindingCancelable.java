/*
 * Implements Callback.Cancelable: a task counts as cancelled either after an explicit cancel() or
 * once a bound object is gone. It holds the bound objects through weak references, so binding does
 * not keep them alive. It reports cancelled when any referent has been collected or is a Page
 * whose isFinishing() is true.
 */
package cn.lorlarix.sdk.app.task;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.page.Page;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class BindingCancelable implements Callback.Cancelable {


    private LinkedList<WeakReference<Object>> references;
    private Boolean cancelled = false;

    /**
     * With null or empty varargs, references stays null, so only cancel() can make the task
     * cancelled.
     */
    public BindingCancelable(Object... bindingObj) {
        if (bindingObj != null && bindingObj.length > 0) {
            this.references = new LinkedList<>();
            for (Object obj : bindingObj) {
                this.references.add(new WeakReference<Object>(obj));
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        // The bound objects are checked again on every call and nothing is cached. For example,
        // bound to a Page, this returns true as soon as that Page is finishing, even if cancel()
        // was never called.
        boolean result = cancelled;
        if (!result && this.references != null) {
            for (WeakReference<Object> reference : this.references) {
                Object object = reference.get();
                if (object == null) {
                    result = true;
                    break;
                } else if (object instanceof Page) {
                    if (((Page) object).isFinishing()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}

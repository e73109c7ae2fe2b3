/*
 * Wraps a Runnable and skips it when any bound object has been collected or is a finishing Page.
 * The objects are held weakly, and the check runs each time run is invoked, not at construction.
 */
package cn.lorlarix.sdk.app.task;

import cn.lorlarix.sdk.page.Page;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class BindingRunnable implements Runnable {
    private LinkedList<WeakReference<Object>> references;
    private Runnable work;

    /**
     * With no bound objects, references stays null and run always delegates to work.
     */
    public BindingRunnable(Runnable work, Object... bindingObj) {
        this.work = work;
        if (bindingObj != null && bindingObj.length > 0) {
            this.references = new LinkedList<>();
            for (Object obj : bindingObj) {
                this.references.add(new WeakReference<Object>(obj));
            }
        }
    }

    @Override
    public void run() {
        // One dead reference or one finishing Page is enough to skip work entirely.
        if (this.references != null) {
            for (WeakReference<Object> reference : this.references) {
                Object object = reference.get();
                if (object == null) {
                    return;
                } else if (object instanceof Page) {
                    if (((Page) object).isFinishing()) {
                        return;
                    }
                }
            }
        }
        // A null work makes run a no-op.
        if (this.work != null) {
            this.work.run();
        }
    }
}

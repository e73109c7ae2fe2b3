/*
 * A process-wide registry that routes an incoming push to the single observer registered under
 * that push's page name. Observers are held through SoftReference. An observer the collector has
 * cleared is removed lazily, the next time a push arrives for its key.
 */
package cn.lorlarix.platform.util;

import android.text.TextUtils;

import cn.lorlarix.platform.msg.model.PushExtras;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息接收观察者.
 */
public class PushReceiveObservable {

    private static PushReceiveObservable instance;
    /**
     * Holds one observer per key, and the HashMap itself is not synchronized; only getInstance is.
     */
    private Map<String, SoftReference<PushReceiveObserver>> observers = new HashMap<String, SoftReference<PushReceiveObserver>>();

    /**
     * 获取实例.
     */
    public synchronized static PushReceiveObservable getInstance() {
        if (null == instance) {
            instance = new PushReceiveObservable();
        }
        return instance;
    }

    /**
     * 添加观察者, 以页面类名为键, 收到 pageName 相同的推送时通知它.
     */
    public void registerObserver(String strClass, PushReceiveObserver observer) {
        // Registering again under the same key replaces the earlier observer.
        observers.put(strClass, new SoftReference<PushReceiveObserver>(observer));
    }

    /**
     * 删除观察者.
     */
    public void unregisterObserver(String strClass) {
        observers.remove(strClass);
    }

    /**
     * 向观察者发送通知.
     */
    public boolean notifyObservable(PushExtras pushExtras) {
        if (null != pushExtras) {
            String strClass = pushExtras.getPageName();
            // A push with no page name, or one nobody registered for, returns false and changes
            // nothing.
            if (TextUtils.isEmpty(strClass) || !observers.containsKey(strClass)) {
                return false;
            }
            SoftReference<PushReceiveObserver> reference = observers.get(strClass);
            PushReceiveObserver observer = reference.get();
            if (null == observer) {
                // A cleared reference means the observer was collected, so its stale entry is
                // removed.
                unregisterObserver(strClass);
                return false;
            } else {
                // The observer's own result is passed back to the caller.
                return observer.onReceived(pushExtras);
            }
        }
        return false;
    }

    /**
     * 观察者接口.
     */
    public interface PushReceiveObserver {
        /**
         * 推送消息到来.
         */
        boolean onReceived(PushExtras extras);
    }

    /**
     * The private constructor forces all access through getInstance.
     */
    private PushReceiveObservable() {
    }

}

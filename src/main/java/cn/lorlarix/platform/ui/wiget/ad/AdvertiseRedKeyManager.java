/*
 * Fans one red-key change subscription out to any number of ad listeners. The first addListener
 * call registers a single internal listener with RedKeyManager under the "advertise" key, and each
 * change then calls every queued listener. removeListener only takes a listener out of the queue
 * and never unregisters that internal one.
 */
package cn.lorlarix.platform.ui.wiget.ad;

import cn.lorlarix.platform.manager.RedKeyManager;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Ad 红点变化通知器
 */
public enum AdvertiseRedKeyManager {
    INSTANCE;

    public interface AdvertiseRedKeyListener extends RedKeyManager.OnRedKeyDataChangeListener {
        @Override
        void onRedKeyChanged();
    }

    private RedKeyManager.OnRedKeyDataChangeListener redKeyChangeListener;


    /**
     * A concurrent queue lets listeners be added or removed while a change is being dispatched,
     * without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<AdvertiseRedKeyListener> listeners = new ConcurrentLinkedQueue<>();

    private boolean bound;

    private void bind() {
        if (!bound) {
            redKeyChangeListener = new RedKeyManager.OnRedKeyDataChangeListener() {
                @Override
                public void onRedKeyChanged() {
                    for (AdvertiseRedKeyListener listener : listeners) {
                        listener.onRedKeyChanged();
                    }
                }
            };
            RedKeyManager.INSTANCE.registerRedKeyChangeListener("advertise", redKeyChangeListener);
            bound = true;
        }
    }

    public void addListener(AdvertiseRedKeyListener listener) {
        bind();
        // bind runs before the null check, so even a null listener triggers the subscription.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdvertiseRedKeyListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

}

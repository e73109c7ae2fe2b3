/*
 * Singleton that fans out red-key changes registered under "advertise" to any number of
 * advertising listeners. The first addListener call lazily registers one bridge listener with
 * RedKeyManager, and each change then calls every queued listener in turn.
 */
package cn.lorlarix.platform.commons.ad;

import cn.lorlarix.platform.manager.RedKeyManager;

import java.util.concurrent.ConcurrentLinkedQueue;

public enum AdvertiseRedKeyManager {
    INSTANCE;

    /**
     * Set after registration so later addListener calls skip registering again.
     */
    private boolean bound;

    public interface AdvertiseRedKeyListener extends RedKeyManager.OnRedKeyDataChangeListener {
        @Override
        void onRedKeyChanged();
    }

    private RedKeyManager.OnRedKeyDataChangeListener redKeyChangeListener;

    private void bind() {
        if (!bound) {
            redKeyChangeListener = new RedKeyManager.OnRedKeyDataChangeListener() {
                @Override
                public void onRedKeyChanged() {
                    for (AdvertiseRedKeyListener callback : listeners) {
                        callback.onRedKeyChanged();
                    }
                }
            };
            RedKeyManager.INSTANCE.registerRedKeyChangeListener("advertise", redKeyChangeListener);
            bound = true;
        }
    }

    /**
     * A concurrent queue lets listeners be added or removed while a notification loop iterates,
     * without ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<AdvertiseRedKeyListener> listeners = new ConcurrentLinkedQueue<>();

    public void addListener(AdvertiseRedKeyListener listener) {
        // Binding happens even for a null listener.
        bind();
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

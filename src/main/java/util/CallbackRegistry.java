/*
 * Holds a list of distinct callbacks that subclasses read through getCallbacks under the shared
 * lock.
 */
package util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks registered with a module. Changes and notifications hold lock.
 */
public class CallbackRegistry<T> {
    protected final Object lock = new Object();
    private final List<T> callbacks = new ArrayList<>();

    public void register(T callback) {
        synchronized (lock) {
            // A callback already held is not added again, so one unregister call removes it.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void unregister(T callback) {
        synchronized (lock) {
            callbacks.remove(callback);
        }
    }

    /**
     * Returns the live list, not a copy, so callers iterate it inside synchronized (lock).
     */
    protected List<T> getCallbacks() {
        return callbacks;
    }
}

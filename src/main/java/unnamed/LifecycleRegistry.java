package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad requests kept for one Activity (in its LifecycleFragment), each found by its key and
 * told when the Activity starts, stops and is destroyed.
 */
public class LifecycleRegistry {
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    /** The request kept under the key, or null. */
    public LifecycleListener get(String key) {
        for (LifecycleListener listener : listeners) {
            if (key != null && key.equals(listener.getKey())) return listener;
        }
        return null;
    }

    /** Keeps the request, in place of one kept under the same key. */
    public void put(LifecycleListener listener) {
        LifecycleListener old = get(listener.getKey());
        if (old != null) listeners.remove(old);
        listeners.add(listener);
    }

    public void remove(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        for (LifecycleListener listener : listeners) listener.onStart();
    }

    public void stop() {
        for (LifecycleListener listener : listeners) listener.onStop();
    }

    public void destroy() {
        for (LifecycleListener listener : listeners) listener.onDestroy();
        listeners.clear();
    }
}

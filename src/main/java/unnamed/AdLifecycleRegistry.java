/*
 * Keeps three lists of listeners in Vector lists and passes lifecycle calls on to them. Activity
 * resume and pause go to the activity listeners. onResume and onPause tell each timed listener to
 * resume or pause if it can. Each add skips an object already in its list, so an object is
 * registered only once. Removes ignore null. The dispatch loops lock on the class object, so
 * dispatches from every instance of this registry run one at a time.
 */
package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.Vector;

public class AdLifecycleRegistry {

    private List<AnalyticsEvent> callbacks = new Vector<>();

    private List<TimedEvent> listeners = new Vector<>();

    private List<ActivityLifecycleEvent> activityListeners = new Vector<>();

    public void addCallback(AnalyticsEvent callback) {
        // contains uses equals, so an equal callback already in the list blocks the add.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(AnalyticsEvent callback) {
        // A null callback is ignored, and removing a callback that is not in the list changes
        // nothing.
        if (callback != null && !callbacks.isEmpty()) {
            callbacks.remove(callback);
        }
    }

    public void addActivityListener(ActivityLifecycleEvent listener) {
        if (!activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    public void dispatchActivityResume(Activity activity) {
        // Locks the class object rather than this instance, so resume and pause dispatches from
        // all registries run one at a time.
        synchronized (AdLifecycleRegistry.class) {
            if (!activityListeners.isEmpty())
                for (ActivityLifecycleEvent listener : activityListeners) {
                    // Add does not reject null, so null entries can be in the list; they are
                    // skipped here.
                    if (listener != null)
                        listener.onActivityResume(activity);
                }
        }
    }

    public void dispatchActivityPause(Activity activity) {
        synchronized (AdLifecycleRegistry.class) {
            if (!activityListeners.isEmpty())
                for (ActivityLifecycleEvent listener : activityListeners) {
                    if (listener != null) {
                        listener.onActivityPause(activity);
                    }
                }
        }
    }


    public void addListener(TimedEvent listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(TimedEvent listener) {
        if (listener != null && !listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    /**
     * Scans in insertion order and returns the first timed listener whose isEvent accepts both the
     * id and the slot id. Returns null when the list is empty or nothing matches.
     */
    public TimedEvent findListener(int id, String slotId) {
        if (!listeners.isEmpty()) {
            for (TimedEvent listener : listeners) {
                if (listener.isEvent(id, slotId)) {
                    return listener;
                }
            }
        }
        return null;
    }

    public void onResume() {
        synchronized (AdLifecycleRegistry.class) {
            if (!listeners.isEmpty()) {
                for (TimedEvent listener : listeners) {
                    if (listener != null) {
                        // Each listener decides for itself whether it can be paused; this loop
                        // only asks each one in turn.
                        listener.resumeIfPausable();
                    }
                }
            }
        }
    }

    public void onPause() {
        synchronized (AdLifecycleRegistry.class) {
            if (!listeners.isEmpty()) {
                for (TimedEvent listener : listeners) {
                    if (listener != null) {
                        listener.pauseIfPausable();
                    }
                }
            }
        }
    }
}

/*
 * Relays Android activity lifecycle events from an Application to a list of ActivityTimer
 * listeners. getInstance lazily creates a shared tracker, and register attaches it to the
 * Application. After that, each lifecycle callback is passed to every listener in the order they
 * were added, except save-instance-state, which is dropped.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept in insertion order, so a listener added twice receives each event twice.
     */
    private List<ActivityTimer> listeners = new ArrayList<>();

    /**
     * 添加一个监听器
     */
    public void addListener(ActivityTimer t) {
        // Null is ignored so the relay loops never call a null listener.
        if (t != null) {
            listeners.add(t);
        }
    }

    private static ActivityTracker instance = null;

    /**
     * 获取实例
     */
    public static synchronized ActivityTracker getInstance() {
        // Created on the first call; synchronized so concurrent first calls share one tracker.
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * 注册
     */
    public void register(final Application context) {
        // Listeners receive nothing until this has been called, since they are reached only
        // through these callbacks.
        context.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityTimer listener : listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityTimer listener : listeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityTimer listener : listeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityTimer listener : listeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityTimer listener : listeners) {
            listener.onStop(activity);
        }
    }

    /**
     * Left empty, so listeners get no save-state notification.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityTimer listener : listeners) {
            listener.onDestroy(activity);
        }
    }
}

/*
 * Bridges an Android application's activity lifecycle events to listener objects. The constructor
 * gets the Application from any context and creates a registry only on API 14 or newer. register
 * wraps each listener in a platform callback, which the registry attaches to the application and
 * keeps; unregister detaches every kept callback. On older devices no registry exists, so register
 * returns false and unregister does nothing.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityLifecycleManager {
    private final Application application;
    /**
     * Null below API 14, which is why both public methods check it before use.
     */
    private ActivityLifecycleManager.CallbacksRegistry registry;

    /**
     * Returns true only when a registry exists and holds an application. Each call creates a new
     * wrapper, so registering the same listener twice delivers every event to it twice.
     */
    public boolean register(ActivityLifecycleManager.ActivityLifecycleListener listener) {
        return this.registry != null && this.registry.register(listener);
    }

    public void unregister() {
        if(this.registry != null) {
            this.registry.unregisterAll();
        }

    }

    public ActivityLifecycleManager(Context context) {
        // The cast requires the application context to be an Application instance, otherwise a
        // ClassCastException is thrown here.
        this.application = (Application)context.getApplicationContext();
        // Application lifecycle callbacks exist from API 14, so the registry is built only where
        // the calls it makes are available.
        if(VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.registry = new ActivityLifecycleManager.CallbacksRegistry(this.application);
        }

    }

    /**
     * Abstract yet with no abstract methods, so subclasses override only the events they need and
     * inherit empty bodies for the rest.
     */
    public abstract static class ActivityLifecycleListener {
        public ActivityLifecycleListener() {
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    // Keeps the callbacks registered with the application so they can all be removed later.
    private static class CallbacksRegistry {
        /**
         * Keeps the exact wrapper objects passed to the application, because unregistering needs
         * those same instances.
         */
        private final Set<ActivityLifecycleCallbacks> callbacks = new HashSet<>();
        private final Application application;

        CallbacksRegistry(Application application) {
            this.application = application;
        }

        /**
         * The API 14 annotation holds because the outer class builds this registry only on API 14
         * or newer.
         */
        @TargetApi(value=14)
        private void unregisterAll() {
            Iterator<ActivityLifecycleCallbacks> iterator = this.callbacks.iterator();
            Application application = this.application;
            while(iterator.hasNext()) {
                ActivityLifecycleCallbacks callbacks = iterator.next();
                application.unregisterActivityLifecycleCallbacks(callbacks);
            }

        }

        @TargetApi(value=14)
        private boolean register(ActivityLifecycleListener listener) {
            ActivityLifecycleCallbacks callbacks;
            if(this.application != null) {
                callbacks = new ActivityLifecycleCallbacks() {
                    public void onActivityResumed(Activity activity) {
                        listener.onActivityResumed(activity);
                    }

                    public void onActivityPaused(Activity activity) {
                        listener.onActivityPaused(activity);
                    }

                    public void onActivityStopped(Activity activity) {
                        listener.onActivityStopped(activity);
                    }

                    public void onActivityStarted(Activity activity) {
                        listener.onActivityStarted(activity);
                    }

                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        listener.onActivitySaveInstanceState(activity, bundle);
                    }

                    public void onActivityDestroyed(Activity activity) {
                        listener.onActivityDestroyed(activity);
                    }

                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        listener.onActivityCreated(activity, bundle);
                    }
                };
                this.application.registerActivityLifecycleCallbacks(callbacks);
                this.callbacks.add(callbacks);
                return true;
            } else {
                return false;
            }
        }
    }
}

/*
 * Base of the lifecycle trackers: it stores the shared StatController and SessionConfig, has no-op
 * lifecycle callbacks and init and startTimer hooks, and has two checks that ask the event store
 * in the controller's config whether an activity is tracked or should start the timer.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base of the app-time trackers that ActivityLifecycleDispatcher feeds; every callback does
 * nothing unless a tracker overrides it.
 */
abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    protected StatController statController;
    protected SessionConfig sessionConfig;

    /**
     * Package-private, so only trackers in this package can extend it.
     */
    ActivityCallbacks(StatController statController, SessionConfig sessionConfig) {
        this.statController = statController;
        this.sessionConfig = sessionConfig;
    }

    public void init() {
    }

    /**
     * Run by StatController after the delay a tracker registered itself with
     * (registerTimerCallback).
     */
    public void startTimer() {
    }

    /**
     * The store is fetched through the controller on each call instead of being kept.
     */
    boolean isTracked(Activity activity) {
        return statController.getConfig().getEventStore().isTracked(activity);
    }

    /**
     * Inverse of the store's ignore check, so an ignored activity never starts the timer.
     */
    boolean shouldStartTimer(Activity activity) {
        return !statController.getConfig().getEventStore().isIgnored(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

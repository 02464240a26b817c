package com.dalralor.ness.request.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the Activity that ads needing an Activity (MoPub, Unity and Mintegral full-screen ads)
 * are loaded and shown with: the one last resumed, or the one a request was started from.
 */
public class WaitingActivity implements Application.ActivityLifecycleCallbacks {

    private static Activity current;

    public static Activity getInstance() {
        return current;
    }

    static void set(Activity activity) {
        current = activity;
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new WaitingActivity());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}

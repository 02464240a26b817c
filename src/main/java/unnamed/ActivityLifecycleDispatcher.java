/*
 * Forwards every Android activity lifecycle callback to two trackers, an AppUsageTracker and an
 * AppForegroundTracker, which the constructor builds around one StatController. Each callback
 * passes its arguments on unchanged, always to the usage tracker first and then to the foreground
 * tracker. Both trackers hold the same SessionConfig instance, so this fixed order matters if
 * either one writes to it during an event.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application.ActivityLifecycleCallbacks arrived in API level 14, so this class can only be
 * registered from that level up.
 */
@TargetApi(14)
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private AppUsageTracker primaryCallbacks;
    private AppForegroundTracker secondaryCallbacks;

    /**
     * Both trackers are created once, here, with the same controller and the same
     * SessionConfig.getInstance() result; a second dispatcher would build a second pair sharing
     * that config.
     */
    public ActivityLifecycleDispatcher(StatController statController) {
        SessionConfig sessionConfig = SessionConfig.getInstance();
        primaryCallbacks = new AppUsageTracker(statController, sessionConfig);
        secondaryCallbacks = new AppForegroundTracker(statController, sessionConfig);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        primaryCallbacks.onActivityCreated(activity, savedInstanceState);
        secondaryCallbacks.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        primaryCallbacks.onActivityDestroyed(activity);
        secondaryCallbacks.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        primaryCallbacks.onActivityPaused(activity);
        secondaryCallbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        primaryCallbacks.onActivityResumed(activity);
        secondaryCallbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        primaryCallbacks.onActivitySaveInstanceState(activity, outState);
        secondaryCallbacks.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        primaryCallbacks.onActivityStarted(activity);
        secondaryCallbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        primaryCallbacks.onActivityStopped(activity);
        secondaryCallbacks.onActivityStopped(activity);
    }
}

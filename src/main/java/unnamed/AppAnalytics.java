/*
 * Lazily builds one process-wide analytics wrapper around an AppMeasurement instance.
 * Double-checked locking on Analytics.class ensures that concurrent first calls create at most one
 * object, and later calls return it without locking.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppAnalytics implements Analytics {

    /**
     * Volatile, so a thread that skips the synchronized block still sees a fully constructed
     * instance once another thread has published it.
     */
    private static volatile Analytics instance;

    private final AppMeasurement measurement;
    @VisibleForTesting
    final Map<String, Object> eventCache;

    private AppAnalytics(AppMeasurement measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        // A ConcurrentHashMap allows reads and writes from several threads without outside
        // locking, and it rejects null keys and values.
        eventCache = new ConcurrentHashMap<>();
    }

    @KeepForSdk
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    public static Analytics getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new AppAnalytics(AppMeasurement.getInstance(context));
                }
            }
        }
        return instance;
    }

}

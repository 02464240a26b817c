package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Settings and services of the stats SDK (AnalyticsManager), also the settings in which the
 * remote requests keep their common parameters and cached answers (AppHolder.getSettings()).
 */
public interface AppSettings {

    Context getContext();

    /**
     * Whether the activity timers are on (ConfigSource.isEnabled()).
     */
    boolean isEnabled();

    /**
     * Starts the services that run by themselves (the "alive" reports).
     */
    void init();

    SharedPreferences getPreferences();

    /**
     * The stats config: timers switch, upload process name (getToken()), numbers, upload url
     * (getString()).
     */
    ConfigSource getAppInfo();

    ActivityPredicate getEventStore();

    UserService getUserService();

    /**
     * When the queued events are uploaded.
     */
    Scheduler getDeviceService();

    SessionInfo getSessionInfo();

    boolean checkInternetPermission();

    /**
     * Which queue (priority) an event goes to.
     */
    WatcherFactory getReportService();

    /**
     * Batch sizes and delays of the uploads.
     */
    TaskConfig getNetworkService();

    AliveKeeper getLocationService();

    /**
     * Stamps each event as it is uploaded.
     */
    RecordStore getAdService();

    /**
     * Drops events that need not be sent.
     */
    EventFilter getPushService();

    /**
     * Parameters sent with every remote request (AppHolder.setParams).
     */
    Bundle getBaseParams();

    String getString(Class<?> owner, String key);

    void putString(Class<?> owner, String key, String value);
}

/*
 * Acts as the central AppSettings object for an analytics component. It keeps the application
 * context and a private "analy_sdk" SharedPreferences file, and hands out the component's
 * services. Most services are built on first request, cached in a field, and given this manager so
 * they share the same context and preferences. Several getters return a type that differs from
 * their name: getAppInfo returns the SettingsResolver, getSessionInfo the SessionService, and
 * getReportService a PriorityResolver. init only triggers creation of the AliveKeeper.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class AnalyticsManager implements AppSettings {

    Context appContext;
    SharedPreferences preferences;

    // Service instances
    Scheduler scheduler;
    RecordStore recordStore;
    ActivityPredicate eventStore;
    SessionService sessionService;
    UserService userService;
    SettingsResolver settingsResolver;
    TaskConfig taskConfig;
    PriorityResolver priorityResolver;
    EventFilter eventFilter;
    AliveKeeper aliveKeeper;
    /**
     * volatile, so a replaced Bundle is seen by other threads. getBaseParams returns this instance
     * itself, so callers share one Bundle.
     */
    volatile Bundle baseParams = new Bundle();

    public AnalyticsManager(Context context) {
        // Keeps the application context, so the manager does not hold on to whatever Activity or
        // other context was passed in.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("analy_sdk", Context.MODE_PRIVATE);
    }

    // ========== Context ==========
    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public boolean isEnabled() {
        // Goes through getAppInfo to the lazily built SettingsResolver.
        return getAppInfo().isEnabled();
    }

    /**
     * Starts the "alive" reports (main process only).
     */
    @Override
    public void init() {
        // Called only to build the AliveKeeper when running in the main process; the returned
        // value is dropped.
        getLocationService();
    }

    // ========== Request settings ==========
    @Override
    public Bundle getBaseParams() {
        return baseParams;
    }

    /**
     * Stored under the owner's class name, so owners never share a key.
     */
    @Override
    public String getString(Class<?> owner, String key) {
        // The key is the owner's fully qualified class name, a colon, then the key. For example,
        // owner unnamed.Foo with key "id" reads "unnamed.Foo:id". A missing key returns null.
        return preferences.getString(owner.getName() + ":" + key, null);
    }

    @Override
    public void putString(Class<?> owner, String key, String value) {
        // apply updates the in-memory preferences at once, so a later getString sees the value,
        // but the write to disk happens asynchronously.
        preferences.edit().putString(owner.getName() + ":" + key, value).apply();
    }

    // ========== AppInfo ==========
    @Override
    public ConfigSource getAppInfo() {
        return getBatchService();
    }

    // ========== EventStore ==========
    @Override
    public ActivityPredicate getEventStore() {
        if (eventStore == null) {
            eventStore = new ActivityPredicateImpl(appContext);
        }
        return eventStore;
    }

    // ========== UserService ==========
    @Override
    public UserService getUserService() {
        if (userService == null) {
            userService = new UserServiceImpl(this);
        }
        return userService;
    }

    // ========== DeviceService ==========
    @Override
    public Scheduler getDeviceService() {
        if (scheduler == null) {
            scheduler = new SchedulerImpl(this);
        }
        return scheduler;
    }

    // ========== Preferences ==========
    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    // ========== SessionService ==========
    public SessionService getSessionService() {
        if (sessionService == null) {
            sessionService = new SessionService(this);
        }
        return sessionService;
    }

    @Override
    public boolean checkInternetPermission() {
        if (!SystemInfoUtils.hasPermission(appContext, "android.permission.INTERNET")) {
            // A missing INTERNET permission throws a RuntimeException, so callers only ever
            // receive true.
            throw new RuntimeException("没有android.permission.INTERNET权限");
        }
        return true;
    }

    // ========== SessionInfo ==========
    @Override
    public SessionInfo getSessionInfo() {
        return getSessionService();
    }

    // ========== 拓展功能 ==========

    @Override
    public WatcherFactory getReportService() {
        if (priorityResolver == null) {
            priorityResolver = new PriorityResolver();
        }
        return priorityResolver;
    }

    @Override
    public TaskConfig getNetworkService() {
        if (taskConfig == null) {
            // The network service is an UploadConfig bound to this manager.
            taskConfig = new UploadConfig(this);
        }
        return taskConfig;
    }

    @Override
    public AliveKeeper getLocationService() {
        // A keeper that already exists is returned directly; otherwise a new one is created and
        // cached, but only in the main process.
        if (aliveKeeper != null) {
            return aliveKeeper;
        }
        if (AliveKeeper.isMainProcess(getContext())) {
            return aliveKeeper = new AliveKeeper(this);
        }
        // In any other process this returns null and caches nothing, so every later call checks
        // the process again.
        return null;
    }

    @Override
    public RecordStore getAdService() {
        if (recordStore == null) {
            recordStore = new RecordStore(this);
        }
        return recordStore;
    }

    public SettingsResolver getBatchService() {

        if (settingsResolver == null) {
            settingsResolver = new SettingsResolver(this);
        }
        return settingsResolver;
    }

    @Override
    public EventFilter getPushService() {

        if (eventFilter == null) {
            // The push service is a LastBuyAttributionStore bound to this manager.
            eventFilter = new LastBuyAttributionStore(this);
        }
        return eventFilter;
    }
}

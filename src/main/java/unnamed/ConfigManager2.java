/*
 * Keeps a process-wide cache of server configurations keyed by integer id, restored from
 * SharedPreferences at startup and refreshed over the network. init wires up the fetcher,
 * main-thread handler, tracker and preferences, restores saved configs, schedules a delayed
 * refresh, and refreshes at once after an app upgrade. Network results arrive through onResult and
 * are posted to the Handler. handleMessage passes them to handleResponse, which unwraps the
 * envelope so that parseConfigs can replace cache entries, persist them and notify the per-id
 * listener. Reading and fetching need init to have run first, since configs, prefs, fetcher and
 * tracker stay null until then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evronia.tikit.StringLookup;
import com.evronia.tikit.schedule.DelayedTask;
import com.calleto.android.ConfigReader;
import com.calleto.android.DebugLog;
import com.calleto.android.NetworkUtils;
import com.calleto.android.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager2 implements Handler.Callback, ResultListener {

    public static final String LOG_TAG = StringLookup.lookup("");
    /**
     * Lazily created by getInstance; the constructor is private, so this is the only instance.
     */
    private static ConfigManager2 instance;
    /**
     * Cache of parsed responses per config id; null until init, so getConfig and getComponent
     * return null before then.
     */
    private HashMap<Integer, ItemListResponse> configs;
    private Handler handler = null;
    private ConfigFetcher fetcher;
    private Context appContext;
    /**
     * At most one listener per config id; a later addListener for the same id replaces the earlier
     * one.
     */
    private HashMap<Integer, StatusListener> listeners;
    /**
     * Chooses which route fetchConfigs appends to the host on every fetch, but the fetcher's test
     * mode copies it only once in init, so setEnabled must come before init for both to agree.
     */
    private boolean enabled;
    private SharedPreferences prefs;
    /**
     * Static and created in init; trackCode, trackEvent and logEvent dereference it and fail if
     * called earlier.
     */
    private static EventReporter tracker;
    /**
     * Extra work run after each scheduled refresh, in list order.
     */
    private ArrayList<Task> tasks = new ArrayList<>();

    public interface StatusListener {
        void onStatusChanged(int configId, boolean success);
    }

    public interface Task {
        void execute();
    }

    private ConfigManager2() {
    }

    /**
     * Loads each registered id's saved JSON into the cache and reports it to that id's listener
     * with true; ids with nothing stored are skipped, and a malformed entry is logged and skipped
     * without stopping the loop.
     */
    private void restoreConfigs() {
        for (int i = 0; i < ConfigRegistry.configIds.length; i++) {
            int configId = ConfigRegistry.configIds[i];
            String json = prefs.getString(StringLookup.lookup("")
                    + configId, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    ItemListResponse response = new ItemListResponse();
                    response.parseJSON(obj);
                    configs.put(configId, response);
                    notifyListener(configId, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void trackCode(int code) {
        tracker.setLogLevel(code);
    }

    /**
     * Returns true only when the installed version code is greater than the stored one. On a first
     * run the default equals the current code, so it returns false; stored 41 with installed 42
     * gives true. The new code is written with commit, synchronously, so a second call returns
     * false.
     */
    private boolean isNewVersion(Context context) {
        int code = PackageUtils.getVersionCode(context,
                context.getPackageName());
        int prevCode = prefs.getInt(StringLookup.lookup(""), code);
        prefs.edit().putInt(StringLookup.lookup(""), code).commit();
        return code > prevCode;
    }

    /**
     * Runs refreshAll and then every queued Task after a delay of 28800000 ms, which is eight
     * hours.
     */
    private void schedulePeriodic(Context context) {
        new DelayedTask(context) {
            @Override
            public void execute() {
                getInstance().refreshAll();
                Iterator<Task> iterator = tasks.iterator();
                while (iterator.hasNext()) {
                    Task next = iterator.next();
                    next.execute();
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.logInfo(StringLookup.lookup(""),
                            StringLookup.lookup(""));
                }
            }
        }.scheduleWithDelay(StringLookup.lookup(""),
                28800000L,
                StringLookup.lookup(""),
                StringLookup.lookup(""));
    }

    public static synchronized ConfigManager2 getInstance() {
        if (instance == null) {
            instance = new ConfigManager2();
        }
        return instance;
    }

    /**
     * Forces a full refresh only on the first launch after an upgrade, as decided by isNewVersion.
     */
    private void notifyIfUpdated(Context context) {
        if (isNewVersion(context)) {
            DebugLog.logWarning(LOG_TAG,
                    StringLookup.lookup(""));
            refreshAll();
        }
    }

    private static void trackEvent(String category, String action, String label) {
        tracker.logDetailedEvent(category, action, label);
    }

    /**
     * A missing timestamp field gives 0, which is still passed to the network clock.
     */
    private void applyTimestamp(JSONObject json) {
        long time = json.optLong(StringLookup.lookup(""), 0);
        NetworkClock.getInstance().updateServerTime(time);
    }

    /**
     * Returns the result of parseConfigs on success, and false for a null message, a non-ok status
     * or malformed JSON. The data field holds a JSON string that is parsed a second time, and its
     * result code, defaulting to -2 when absent, becomes the tracker's log level.
     */
    private boolean handleResponse(String message, int[] configId,
                                   boolean forceSave) {
        if (message == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(message);
            boolean ok = isResponseOk(json);
            if (ok) {
                applyTimestamp(json);
                String data = json.optString(StringLookup.lookup(""));
                json = new JSONObject(data);
                int result = json.optInt(StringLookup.lookup(""), -2);
                DebugLog.logInfo(LOG_TAG, StringLookup.lookup("")
                        + result);
                trackCode(result);
                return parseConfigs(json, configId, forceSave);
            } else {
                // A non-ok status is reported as an event and returns false without touching the
                // cache.
                onResultWithMessage("", configId, forceSave,
                        StringLookup.lookup(""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null value removes the stored JSON, since SharedPreferences treats putString with null as
     * remove. The per-id timestamp is written anyway, so isStale then counts the id as fresh.
     * forceSave also stamps a global time.
     */
    private void saveConfig(int configId, String value, boolean forceSave) {
        prefs.edit().putString(StringLookup.lookup("")
                + configId, value).apply();
        prefs.edit().putLong(StringLookup.lookup("")
                + configId, System.currentTimeMillis()).apply();
        if (forceSave) {
            prefs.edit().putLong(StringLookup.lookup(""),
                    System.currentTimeMillis()).apply();
        }
    }

    /**
     * The flag is true when the value was restored from preferences and false when it came from
     * the network.
     */
    private void notifyListener(int configId, boolean restored) {
        if (listeners == null || listeners.size() <= 0) {
            return;
        }
        if (listeners.containsKey(configId)) {
            StatusListener listener = listeners.get(configId);
            if (listener != null) {
                listener.onStatusChanged(configId, restored);
            }
        }
    }

    public static void logEvent(String source, String category, String action) {
        tracker.logEvent(source, category, action);
    }

    /**
     * Without a network, or before init has created the fetcher, the request is silently dropped
     * and no callback follows.
     */
    private void fetchConfigs(int[] configId, boolean forceSave) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            DebugLog.log(LOG_TAG,
                    StringLookup.lookup(""));
            return;
        }
        if (fetcher != null) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(LOG_TAG, StringLookup.lookup("")
                        + forceSave);
            }
            // The address is the configured host (assets/config.json "host") plus the route.
            fetcher.fetchConfigs(
                    configId,
                    ConfigHolder.getInstance().getHost() + StringLookup.lookup(
                            (enabled) ?
                            "" :
                            ""),
                    forceSave);
        }
    }

    /**
     * True only when the status field equals the expected marker; null JSON gives false.
     */
    private boolean isResponseOk(JSONObject json) {
        if (json != null) {
            String status = json.optString(StringLookup.lookup(""));
            return TextUtils.equals(StringLookup.lookup(""), status);
        }
        return false;
    }

    /**
     * Returns true whenever the inner JSON was reached, including when the config array is
     * missing, which is only reported.
     */
    private boolean parseConfigs(JSONObject json, int[] configIds,
                                 boolean forceSave) {
        JSONArray configs = json.optJSONArray(StringLookup.lookup(""));
        if (configs == null) {
            onResultWithMessage("", configIds, forceSave,
                    StringLookup.lookup(""));
        } else {
            int size = configs.length();
            // An empty array means the server has nothing for the requested ids: each is dropped
            // from the cache, reported with false and its stored JSON removed.
            if (size == 0) {
                if (configIds != null) {
                    for (int i = 0; i < configIds.length; i++) {
                        ConfigManager2.this.configs.remove(configIds[i]);
                        notifyListener(configIds[i], false);
                        saveConfig(configIds[i], null, forceSave);
                    }
                }
                onResultWithMessage(
                        "",
                        configIds, forceSave,
                        StringLookup.lookup(""));
                return true;
            }
            StringBuilder unproccessedErrorCodes = new StringBuilder();
            StringBuilder errorCodes = new StringBuilder();
            // id
            StringBuilder errorCodeKeys = new StringBuilder();
            // arr
            StringBuilder errorCodeValues = new StringBuilder();
            // Every entry is cached and persisted whatever its shape; the branches below only
            // build the strings that get logged.
            for (int i = 0; i < size; i++) {
                JSONObject obj = configs.optJSONObject(i);
                // An entry without an id field is stored under id 0.
                int configId = obj.optInt(StringLookup.lookup(""));
                JSONArray arr = obj.optJSONArray(StringLookup.lookup(""));
                // Entries whose item list is missing or empty, or whose first item is null or
                // empty, are only collected as unprocessed ids.
                if (arr == null || arr.length() == 0
                        || arr.optJSONObject(0) == null
                        || arr.optJSONObject(0).length() == 0) {
                    if (!unproccessedErrorCodes.toString()
                            .isEmpty()) {
                        unproccessedErrorCodes
                                .append(StringLookup.lookup(""));
                    }
                    unproccessedErrorCodes.append(configId);
                } else {
                    if (!errorCodes.toString().isEmpty()) {
                        errorCodes
                                .append(StringLookup.lookup(""));
                    }
                    // obj[] id+arr[0]
                    int first = arr.optJSONObject(0).optInt(
                            StringLookup.lookup("")
                                    .trim(), -1);
                    // With entries 5 (first 3, second 7) and 6 (first 1, second 2), errorCodes
                    // pairs 5 with 3 and 6 with 1, errorCodeKeys lists 5 and 6, and
                    // errorCodeValues lists 7 and 2, each joined by the looked-up separators.
                    errorCodes.append(configId
                            + StringLookup.lookup("")
                            + first);

                    if (!errorCodeKeys.toString().isEmpty()) {
                        errorCodeKeys
                                .append(StringLookup.lookup(""));
                    }
                    // obj[] id
                    errorCodeKeys.append(configId);

                    if (!errorCodeValues.toString().isEmpty()) {
                        errorCodeValues
                                .append(StringLookup.lookup(""));
                    }
                    // A missing field gives -1, so the value list stays aligned with the keys.
                    int second = arr.optJSONObject(0).optInt(
                            StringLookup.lookup("")
                                    .trim(), -1);
                    // arr[0]
                    errorCodeValues.append(second);
                }
                ItemListResponse response = new ItemListResponse();
                response.parseJSON(obj);
                ConfigManager2.this.configs.put(configId, response);
                notifyListener(configId, false);
                saveConfig(configId, response.getJson().toString(), forceSave);
            }
            if (DebugLog.isEnabled()) {
                DebugLog.logInfo(LOG_TAG,
                        StringLookup.lookup("")
                                + unproccessedErrorCodes.toString());
                DebugLog.logInfo(LOG_TAG,
                        StringLookup.lookup("")
                                + errorCodes.toString());
                DebugLog.logInfo(LOG_TAG,
                        StringLookup.lookup("")
                                + errorCodes.toString());
            }
            // Reported only when at least one entry had a usable first item.
            if (!errorCodes.toString().isEmpty()) {
                if (DebugLog.isEnabled()) {
                    DebugLog.logInfo(LOG_TAG,
                            StringLookup.lookup("")
                                    + errorCodes.toString());
                    DebugLog.logInfo(LOG_TAG,
                            StringLookup.lookup("")
                                    + errorCodeKeys.toString());
                    DebugLog.logInfo(LOG_TAG,
                            StringLookup.lookup("")
                                    + errorCodeValues.toString());
                }
                trackEvent(
                        errorCodeKeys.toString(),
                        errorCodes.toString(),
                        errorCodeValues.toString());
            }
            if (!unproccessedErrorCodes.toString().isEmpty()) {
                if (DebugLog.isEnabled()) {
                    DebugLog.logInfo(LOG_TAG,
                            StringLookup.lookup("")
                                    + unproccessedErrorCodes.toString());
                }
                logEvent(
                        "",
                        unproccessedErrorCodes.toString(),
                        StringLookup.lookup(""));
            }
        }
        return true;
    }

    public ItemListResponse getConfig(int configId) {
        if (configs != null) {
            return configs.get(configId);
        }
        return null;
    }

    /**
     * Index must be non-negative; an index at or past the item count, an unknown id or a missing
     * model gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends JsonParser> T getComponent(int configId, int index,
                                                 Class<T> type) {
        if (configs != null) {
            ItemListResponse response = configs.get(configId);
            if (response != null) {
                ArrayList<LazyJsonModel> items = response.getItems();
                if (items != null && items.size() > index) {
                    LazyJsonModel model = items.get(index);
                    if (model != null) {
                        return model.getModel(type);
                    }
                }
            }
        }
        return null;
    }

    public <T extends JsonParser> T getComponent(int configId, Class<T> type) {
        T component = getComponent(configId, 0, type);
        if (DebugLog.isEnabled() && component != null) {
            DebugLog.log(LOG_TAG, StringLookup.lookup(""),
                    component.toString(),
                    StringLookup.lookup("") + configId);
        }
        return component;
    }

    public void refreshAll() {
        int[] configId = ConfigRegistry.configIds;
        fetchConfigs(configId, true);
    }

    public void refresh(int configId) {
        fetchConfigs(new int[]{
                configId
        }, false);
    }

    /**
     * A null listener is ignored. notifyNow reports true when any config is cached, not
     * necessarily this id.
     */
    public void addListener(int configId, StatusListener listener,
                            boolean notifyNow) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        try {
            listeners.put(configId, listener);
            if (notifyNow && configs != null && configs.size() > 0) {
                listener.onStatusChanged(configId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: prefs and the configs map must exist, and the registry must be registered,
     * before restoreConfigs reads ConfigRegistry.configIds. restoreConfigs runs before any fetch,
     * so saved values are in place first.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        // Network callbacks are moved onto the main thread, so the cache and listeners are only
        // changed there.
        handler = new Handler(Looper.getMainLooper(), this);

        tracker = new EventReporter();
        fetcher = new ConfigFetcher(appContext, this);
        fetcher.setTestMode(enabled);

        configs = new HashMap<>();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        final JSONObject json = ConfigReader.read(context);
        ConfigHolder configHolder = ConfigHolder.getInstance();
        configHolder.parseJSON(json);
        configHolder.apply(json);
        configHolder.save(json);
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, StringLookup.lookup("")
                    + configHolder.toString());
        }

        ConfigRegistry.register(configHolder);

        NetworkClock.getInstance().init(appContext);

        restoreConfigs();

        schedulePeriodic(context);
        notifyIfUpdated(context);
    }

    /**
     * Empty messages, or results before init created the handler, are dropped; others go to
     * handleMessage as what 1, with the ids and flag in the Bundle.
     */
    @Override
    public void onResult(String message, int[] configId,
                         boolean forceSave) {
        if (!TextUtils.isEmpty(message) && handler != null) {
            DebugLog.log(LOG_TAG, StringLookup.lookup(""),
                    message);
            Message msg = handler.obtainMessage(1, message);
            Bundle data = new Bundle();
            data.putIntArray(StringLookup.lookup(""),
                    configId);
            data.putBoolean(StringLookup.lookup(""),
                    forceSave);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * Here configId is the source string logged with the event and message holds the ids, which
     * are joined with a separator: [3, 8] gives 3 and 8 joined, and null gives an empty string.
     * The toast is shown only when debug logging is on.
     */
    @Override
    public void onResultWithMessage(String configId, int[] message,
                                    boolean forceSave, String error) {
        StringBuilder configs = new StringBuilder();
        if (message != null) {
            for (int i = 0, size = message.length; i < size; i++) {
                configs.append(message[i]);
                if (i != size - 1) {
                    configs.append(StringLookup.lookup(""));
                }
            }
        }
        logEvent(configId, configs.toString(), error);
        if (DebugLog.isEnabled()) {
            DebugLog.logTrace(LOG_TAG,
                    StringLookup.lookup(""),
                    configId);
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                appContext,
                                StringLookup.lookup("")
                                        + configId,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * An id never saved reads 0 and is stale for any realistic period. The absolute value also
     * treats a clock set backwards as elapsed time. For example, with a period of 3600000 and an
     * update two hours ago, the delta is 7200000, so the result is true.
     */
    public boolean isStale(int configId, long period) {
        long updatedAt = prefs.getLong(StringLookup.lookup("")
                + configId, 0);
        long delta = Math.abs(System.currentTimeMillis() - updatedAt);
        return delta > period;
    }

    /**
     * Returning false lets the Handler also run its own handleMessage; other message codes are
     * ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            String message = (String) msg.obj;
            handleResponse(message,
                    msg.getData().getIntArray(StringLookup.lookup("")),
                    msg.getData().getBoolean(StringLookup.lookup("")));
        }
        return false;
    }
}

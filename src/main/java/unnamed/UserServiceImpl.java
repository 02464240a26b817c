/*
 * Keeps the user's properties in a concurrent map, copies them into each event's params, and draws
 * the sampling bucket once, then stores it in the preferences so later calls return the same
 * value.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class UserServiceImpl implements UserService {

    private static final String KEY_PERCENT = "sample_percent";

    private final AppSettings settings;
    /**
     * Concurrent, so properties can change while decorate iterates. It accepts no null keys or
     * values.
     */
    private final Map<String, String> properties = new ConcurrentHashMap<>();

    public UserServiceImpl(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public void decorate(StatsEvent event) {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            // A property overwrites any event parameter that has the same key.
            event.getParams().put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Drawn once and kept in the preferences.
     */
    @Override
    public synchronized int nextPercent() {
        SharedPreferences preferences = settings.getPreferences();
        // -1 means not drawn yet, since a stored value is always 0 to 99.
        int percent = preferences.getInt(KEY_PERCENT, -1);
        if (percent < 0) {
            percent = new Random().nextInt(100);
            // The method is synchronized, so two threads in one process cannot each draw and store
            // a different bucket.
            preferences.edit().putInt(KEY_PERCENT, percent).apply();
        }
        return percent;
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.OneApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stored counters, times and flags of the ad checks (com.bumptech.glide.load.FrequencyCheck and its
 * subclasses) and of AdEventTracker.
 */
public class PrefStore {
    private static final String PREFS_NAME = "ad_check";
    private static final String DAY_SUFFIX = "_day";

    private static SharedPreferences prefs() {
        return OneApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void initValue(String key, int value) {
        setValue(key, value);
    }

    public static int getValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Stamps the current time under the key, read later by isDue with the same flag: the network
     * time when networkTime is set, the device time otherwise.
     */
    public static void setValue(String key, boolean networkTime) {
        prefs().edit().putLong(key, now(networkTime)).apply();
    }

    /**
     * Puts the counter back to defValue on the first call of each day.
     */
    public static void resetValue(String key, int defValue) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs().getString(key + DAY_SUFFIX, null))) {
            prefs().edit().putInt(key, defValue).putString(key + DAY_SUFFIX, today).apply();
        }
    }

    /**
     * Counts one check: while the counter is below the limit it is raised by one and the check is
     * under the limit; once it has reached the limit it stays there until it is set again.
     */
    public static boolean isUnderLimit(String key, int limit, int defValue) {
        int count = getValue(key, defValue);
        if (count < limit) {
            setValue(key, count + 1);
            return true;
        }
        return false;
    }

    /**
     * True when at least interval ms have passed since the time stamped under the key by
     * setValue(key, networkTime), or when nothing is stamped yet.
     */
    public static boolean isDue(String key, long interval, boolean networkTime, int placementId) {
        long last = prefs().getLong(key, 0L);
        return last == 0L || now(networkTime) - last >= interval;
    }

    /**
     * True when at least interval ms have passed since the first start of the app, as kept by
     * NetworkClock: the first server time when networkTime is set, the first local time otherwise.
     */
    public static boolean isDue(long interval, boolean networkTime, int placementId) {
        NetworkClock clock = NetworkClock.getInstance();
        long start = networkTime ? clock.getServerTime() : clock.getLocalTime();
        return now(networkTime) - start >= interval;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static long now(boolean networkTime) {
        return networkTime ? NetworkClock.getInstance().currentTime() : System.currentTimeMillis();
    }
}

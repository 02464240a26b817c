/*
 * Keeps an app-wide clock that follows server time once a server timestamp arrives, and uses the
 * device clock until then. init stores the application context, posts a SyncTask that asks
 * ConfigManager2 to refresh from the first configured source, and saves the local time.
 * updateServerTime remembers the value together with the elapsed-realtime moment it was applied
 * and marks the clock synced; currentTime then extrapolates from that pair. init must run before
 * any method that reads preferences, because context is null until then.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evronia.tikit.StringLookup;
import com.calleto.android.DebugLog;
import com.calleto.android.SpCache;
import com.calleto.android.TimeFormatter;

public class NetworkClock {
    private boolean synced;
    private long serverTime;
    /**
     * Sync requests and server-time updates all run on the main looper, which puts the writes to
     * synced, serverTime and syncStartElapsed in one order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long syncStartElapsed;
    private Runnable refreshTask;
    private static NetworkClock instance;
    private Context context;

    private static final String serverTimeKey = StringLookup.lookup("");
    private static final String localTimeKey = StringLookup.lookup("");

    /**
     * Stores only while the saved value is still 0, so getServerTime returns the first server time
     * ever received, while the in-memory serverTime field follows each update.
     */
    private void saveServerTime(long serverTime) {
        if (SpCache.getSystemPrefs(context).getLong(serverTimeKey, 0L) == 0L) {
            SpCache.getSystemPrefs(context).setLong(serverTimeKey, serverTime);
        }
    }

    /**
     * Same write-once rule, so getLocalTime returns the device time of the first init that found
     * no saved value.
     */
    private void saveLocalTime() {
        if (SpCache.getSystemPrefs(context).getLong(localTimeKey, 0L) == 0L) {
            SpCache.getSystemPrefs(context).setLong(localTimeKey, System.currentTimeMillis());
        }
    }

    public static NetworkClock getInstance() {
        if (instance == null) {
            synchronized (NetworkClock.class) {
                if (instance == null) {
                    instance = new NetworkClock();
                }
            }
        }
        return instance;
    }

    public long getLocalTime() {
        return SpCache.getSystemPrefs(context).getLong(localTimeKey, 0L);
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * Does nothing once synced; otherwise it drops any pending refresh, so repeated calls leave at
     * most one run queued.
     */
    public void startSync() {
        if (isSynced()) return;
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    public long getServerTime() {
        return SpCache.getSystemPrefs(context).getLong(serverTimeKey, 0L);
    }

    public void updateServerTime(final long serverTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Zero or negative times are ignored, and the clock keeps its previous state.
                if (serverTime <= 0) return;
                saveServerTime(serverTime);
                NetworkClock.this.serverTime = serverTime;
                syncStartElapsed = SystemClock.elapsedRealtime();
                synced = true;
                if (DebugLog.isEnabled()) {
                    DebugLog.log(StringLookup.lookup(""), StringLookup.lookup(""), TimeFormatter.format(serverTime).toString(), StringLookup.lookup("") + serverTime);
                }
            }
        });
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (refreshTask == null) {
            refreshTask = new SyncTask();
            handler.post(refreshTask);
        }
        saveLocalTime();
    }

    /**
     * Example: server time 1000 applied at elapsed realtime 500 gives 1300 at elapsed 800. Elapsed
     * realtime keeps counting through sleep and ignores changes to the device clock.
     */
    public long currentTime() {
        if (!synced) return System.currentTimeMillis();
        // last server time advanced by the time elapsed since it was received
        else return serverTime + SystemClock.elapsedRealtime() - syncStartElapsed;
    }

    public class SyncTask implements Runnable {
        @Override
        public void run() {
            // Only the first source is refreshed, and a null or empty array makes the task do
            // nothing.
            if (ConfigSources.sources != null && ConfigSources.sources.length > 0)
                ConfigManager2.getInstance().refresh(ConfigSources.sources[0]);
        }
    }
}

/*
 * Keeps a periodic "alive" analytics report going. The constructor posts aliveRunnable after 200
 * ms; that runnable may report "active" once, then calls scheduleAlarm. scheduleAlarm reports
 * "alive" when the stored timestamp is at least one interval old, registers a receiver for a
 * package-specific action and sets a wake-up alarm for that action. It also reposts the runnable
 * an hour later. When the alarm fires, the receiver posts the same runnable, so both the alarm and
 * the handler lead back into scheduleAlarm. Events go to the listeners, which start with a
 * FirebaseLogger.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.calleto.android.ActiveTracker;
import com.calleto.android.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

public class AliveKeeper {

    private static final String TAG = AliveKeeper.class.getCanonicalName();
    private AppSettings contextProvider;
    private ActionReceiver receiver;
    private List<ItemActionListener> listeners;
    private Handler handler;

    /**
     * Eight hours in milliseconds: 1000*60*60*8 = 28,800,000, which is also the fallback
     * scheduleAlarm uses when this value is not positive.
     */
    private int reportInterval = 1000 * 60 * 60 * 8;

    public AliveKeeper(AppSettings settings) {
        contextProvider = settings;
        listeners = new ArrayList<>();
        listeners.add(new FirebaseLogger(contextProvider.getContext()));
        // The no-argument Handler binds to the looper of the constructing thread, so the
        // constructor needs a looper thread and every tick runs on it.
        handler = new Handler();
        handler.postDelayed(aliveRunnable, 200);
    }

    private Runnable aliveRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any still-pending post first, so the hourly repost in scheduleAlarm does not
            // pile up on an earlier one.
            handler.removeCallbacks(aliveRunnable);
            // "active" is reported only when the tracker's consumeFirstFlag returns true for this
            // context and time.
            if (ActiveTracker.getInstance(contextProvider.getContext(), System.currentTimeMillis()).consumeFirstFlag()) {
                reportActive();
            }
            onAlarmTick(AliveKeeper.this);
        }
    };

    static void onAlarmTick(AliveKeeper keeper) {
        keeper.scheduleAlarm();
    }

    /**
     * The null check makes registration happen once, even though scheduleAlarm calls this on every
     * tick.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(getAction());
            contextProvider.getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Lazily initializes StatController with the app context when no instance exists yet.
     */
    private AnalyticsEvent getEvent(String name) {
        StatController controller = StatController.getInstance();
        if (controller == null) {
            controller = StatController.init(contextProvider.getContext());
        }

        return controller.createSimpleEvent(name);
    }

    /**
     * The "" + concatenation turns a null installer name into the text "null"; any exception
     * leaves the empty string.
     */
    private String getInstallSource(Context context) {
        String source = "";

        try {
            source = "" + context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
        }
        return source;
    }

    private AnalyticsEvent createEvent(String name) {
        AnalyticsEvent event = this.getEvent(name);
        event.setString("install_source", this.getInstallSource(contextProvider.getContext()));
        return event;
    }

    /**
     * An empty token means true; a token without a leading colon means false; a token such as ":x"
     * gives true only when the current process is named package name plus ":x".
     */
    public static boolean isMainProcess(Context context) {
        String processName = StatController.getInstance().getConfig().getAppInfo().getToken();
        if (TextUtils.isEmpty(processName)) {
            return true;
        } else if (!processName.startsWith(":")) {
            return false;
        } else if (ProcessUtils.isNamedProcess(context, context.getPackageName() + processName)) {
            return true;
        } else {
            return false;
        }
    }

    private void scheduleAlarm() {
        long interval = (long) this.reportInterval > 0L ? (long) this.reportInterval : 28800000L;
        // The stored time defaults to 0, so on the first run elapsed is far above the interval and
        // an "alive" report is sent at once.
        long lastAliveTime = contextProvider.getPreferences().getLong(" last_alive_time", 0L);
        long now = System.currentTimeMillis();
        long elapsed = now - lastAliveTime;
        // Math.abs lets a stored time in the future, such as after the clock moved back, count as
        // stale once the gap reaches the interval.
        if (Math.abs(elapsed) >= interval) {
            contextProvider.getPreferences().edit().putLong(" last_alive_time", now).commit();
            this.reportAlive();
        }

        try {
            this.registerReceiver();
            Intent intent = new Intent(this.getAction());
            // The request code comes from the action, so each schedule replaces the same
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(contextProvider.getContext(), this.getAction().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) contextProvider.getContext().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) return;
            long triggerAt;
            // Example with an 8-hour interval and a last report 2 hours ago: triggerAt is
            // lastAliveTime plus 8 h, which is 6 h from now. If the stored time lies ahead of now,
            // min picks now instead.
            if (Math.abs(elapsed) >= interval) {
                triggerAt = now + interval;
            } else {
                triggerAt = Math.min(lastAliveTime, now) + interval;
            }

            // From KitKat on, set() may be deferred and batched, so setExact keeps the trigger
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            }
            // The hourly repost is a second path into scheduleAlarm besides the alarm. It is
            // skipped when an exception is thrown above or when AlarmManager was null.
            handler.postDelayed(aliveRunnable, 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each non-null listener gets the event through onItemClicked; the result of isSampled is not
     * used.
     */
    public void reportAlive() {
        AnalyticsEvent event = createEvent("alive");
        if (listeners != null) {
            for (ItemActionListener listener : listeners) {
                if (listener != null) {
                    listener.onItemClicked(event);
                }
            }

        }
        event.isSampled();
    }

    public void reportAliveAb() {
        AnalyticsEvent event = this.createEvent("alive_ab");
        if (listeners != null) {
            for (ItemActionListener listener : listeners) {
                if (listener != null) {
                    listener.onItemClicked(event);
                }
            }

        }
        event.isSampled();
    }

    /**
     * Unlike the alive reports, this one reaches listeners through onItemRemoved.
     */
    void reportActive() {
        AnalyticsEvent event = this.createEvent("active");
        if (listeners != null) {
            for (ItemActionListener listener : listeners) {
                if (listener != null) {
                    listener.onItemRemoved(event);
                }
            }
        }
        event.isSampled();
    }

    /**
     * The package name plus the class's canonical name keeps the action distinct per app. Its hash
     * also serves as the PendingIntent request code.
     */
    String getAction() {
        return contextProvider.getContext().getPackageName() + "_" + TAG;
    }

    /**
     * Posts the tick to the handler, so alarm-driven runs happen on the handler's thread, like the
     * scheduled ones.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && getAction().equals(action)) {
                handler.post(aliveRunnable);
            }
        }
    }
}

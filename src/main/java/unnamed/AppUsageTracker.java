/*
 * Detects when the app as a whole moves between foreground and background by counting started
 * activities, and drives a shared app-wide timer event at those two edges. A start marks a
 * foreground entry as pending, and the next resume of a tracked activity calls isSampled on the
 * timer and sends a daily event when the day has changed. When no started activity remains, the
 * timer gets isUpgradeSampled and its duration is logged. Pause and destroy are forwarded to the
 * session manager.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.calleto.android.DebugLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class AppUsageTracker extends ActivityCallbacks {
    private int activityCount = 0;
    private boolean configChanging = false;
    private boolean resumedPending = false;
    private boolean resumed = false;
    private int commitDay;

    AppUsageTracker(StatController controller, SessionConfig config) {
        super(controller, config);
        // The day the daily event was last sent persists across runs; 0 never matches a real day
        // of month.
        commitDay = StatsManager.getConfig().getPreferences().getInt("app_show_commit_day", 0);
    }

    @Override
    public void init() {

    }

    /**
     * Reuses the existing error event for this name and creates it only when none is registered
     * yet.
     */
    private TimedEvent getTimer() {
        TimedEvent event = StatsManager.getErrorEvent(511, "app_timer_all");
        return event == null ? StatsManager.createErrorEvent(511, "app_timer_all")
                : event;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityCount == 0 || !resumed) {
            resumedPending = true;
        }

        // The activity recreated after a configuration change skips the increment, matching the
        // decrement skipped in onActivityStopped, so a rotation does not count as leaving and
        // re-entering.
        if (configChanging) {
            configChanging = false;
            return;
        }

        // Clamps a negative count back to zero before counting this start.
        if (activityCount < 0) activityCount = 0;
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (resumedPending) {
            if (isTracked(activity)) {
                resumed = true;
                DebugLog.d(StatController.TAG, "[AppAll时长统计,进入前台]");
                getTimer().isSampled();
                EventReporter.setLogLevel(213);
                commitDayIfChanged();
            }
        }

        // Pending stays set while only untracked activities resume, so a later tracked resume
        // still counts as entering the foreground.
        if (resumed) {
            resumedPending = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StatsManager.getSessionManager().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            configChanging = true;
            return;
        }
        activityCount--;
        // Only the stop that leaves no started activity counts as going to the background.
        if (activityCount == 0) {
            resumed = false;
            getTimer().isUpgradeSampled();
            DebugLog.d(StatController.TAG, "[AppAll时长统计,进入后台time:" + getTimer().getDuration() + "])");
            EventReporter.setLogLevel(213, this);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StatsManager.getSessionManager().onActivityDestroyed(activity);
    }

    private void commitDayIfChanged() {
        // Uses the day of month in a fixed GMT-8 zone; e.g. stored 0 and today the 14th sends the
        // event and stores 14.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT-8"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        int day = calendar.get(Calendar.DATE);
        if (day != commitDay) {
            StatsManager.createEvent(511, "app_show_all").send();
            commitDay = day;
            // commit() writes the preference synchronously before returning.
            StatsManager.getConfig().getPreferences().edit().putInt("app_show_commit_day", day).commit();
        }
    }
}

/*
 * Collects and submits one statistics event tied to a single activity instance, identified by its
 * hash code. Reports come from two paths. The static reportLazy/reportNow/reportCommon methods and
 * isSampled go ahead only while enabled is false. onActivityResume goes ahead only while enabled
 * is true and the activity matches. Each report stamps resumeTime, adds the timer's elapsed value,
 * passes the event to StatManager according to its priority and records it with StatController.
 */
package unnamed;

import android.app.Activity;

import com.talrabex.watcher.task.Priority2;
import com.talrabex.watcher.task.StatManager;
import com.calleto.android.DebugLog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ActivityLifecycleEvent extends StatsEvent {

    /**
     * Selects the path: the static report methods and isSampled return at once when this is true,
     * while the activity callbacks act only when it is true; report adds the process, activity and
     * lifetime fields only when it is true.
     */
    private boolean enabled;

    /**
     * Null until getTimer first creates it with timeUnit; pauseTimer and isUpgradeSampled then
     * share this one instance.
     */
    private EventTimer timer;

    private String processName;
    private String activityName;
    private String canonicalName;
    /**
     * Compared with Activity.hashCode() by matchesActivity, so only callbacks for the stored
     * activity pause the timer or trigger a report.
     */
    private int activityHash;
    private long startTime;
    /**
     * Set just before each report; activity_life_time is resumeTime minus startTime, so a
     * startTime of 2000 and a resumeTime of 5000 give 3000.
     */
    private long resumeTime;

    private boolean recordProcessName;
    private boolean recordActivityName;
    private boolean recordLifeTime;
    private TimeUnit timeUnit;

    protected ActivityLifecycleEvent() {
        super(0, null);
    }

    public static void reportLazy(ActivityLifecycleEvent event) {
        if (event.enabled) {
            return;
        }
        event.resumeTime = System.currentTimeMillis();
        event.report(Priority2.lazy);
    }


    private EventTimer getTimer() {
        if (timer == null) {
            timer = new EventTimer(timeUnit);
        }
        return timer;
    }

    public static void reportNow(ActivityLifecycleEvent event) {
        if (event.enabled) {
            return;
        }
        event.resumeTime = System.currentTimeMillis();
        event.report(Priority2.now);
    }

    public static void reportCommon(ActivityLifecycleEvent event) {
        if (event.enabled) {
            return;
        }
        event.resumeTime = System.currentTimeMillis();
        event.report(Priority2.common);
    }

    /**
     * Fields are added only when shouldReport() is true, and the priority then chooses the
     * StatManager call, with null going to plain submit; recordItem and the trailing boolean put
     * run even when shouldReport() is false.
     */
    private void report(Priority2 priority) {
        if (shouldReport()) {
            // event_duration is the elapsed value of the shared timer, read through
            // isUpgradeSampled.
            putNumber("event_duration", isUpgradeSampled());
            if (enabled) {
                if (recordProcessName) {
                    putString("process_name", processName);
                }

                if (recordActivityName) {
                    putString("activity_name", activityName);
                    putString("canonical_name", canonicalName);
                }

                if (recordLifeTime) {
                    putNumber("activity_life_time", resumeTime - startTime);
                }
            }

            report();

            if (priority == null) {
                StatManager.getInstance().submit(this);
            } else if (priority == Priority2.common) {
                StatManager.getInstance().submitCommon(this);
            } else if (priority == Priority2.now) {
                StatManager.getInstance().submitNow(this);
            } else if (priority == Priority2.lazy) {
                StatManager.getInstance().submitLazy(this);
            }
        }
        // Runs whether or not the event was submitted above.
        StatController.getInstance().recordItem(this);
        putBoolean(true);
    }




    /** 暂停计时。
     *
     */
    private void pauseTimer() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(StatController.TAG, "计时器", event, "暂停");
        }
        getTimer().pause();
    }

    /**
     * Returns the shared timer's elapsed value and creates the timer first if it does not exist
     * yet.
     */
    public long isUpgradeSampled() {
        return getTimer().getElapsed();
    }
    @Override
    public StatsEvent put(String key, Number value) {
        return putNumber(key, value);
    }

    @Override
    public StatsEvent put(String key, String value) {
        return putString(key, value);
    }

    @Override
    public StatsEvent put(String key, Date value) {
        return putDate(key, value);
    }

    @Override
    public StatsEvent put(boolean value) {
        return putBoolean(value);
    }

    /**
     * 记录结束时间并上报。
     */
    public void isSampled() {
        if (enabled) {
            return;
        }
        resumeTime = System.currentTimeMillis();
        // A null priority makes report use StatManager.submit rather than one of the
        // priority-specific calls.
        report(null);
    }

    /**
     * Activity匹配时记录结束时间并上报。
     * @param activity The resumed activity.
     */
    public void onActivityResume(Activity activity) {
        // A report is made only when the hash code matches and enabled is true; otherwise the call
        // does nothing.
        if (matchesActivity(activity.hashCode())) {
            if (enabled) {
                resumeTime = System.currentTimeMillis();
                report(null);
            }
        }
    }

    /**
     * Typed wrappers pass through to the superclass put and return this so calls can be chained;
     * the put overrides above route through them.
     */
    public ActivityLifecycleEvent putNumber(String key, Number value) {
        super.put(key, value);
        return this;
    }

    public ActivityLifecycleEvent putString(String key, String value) {
        super.put(key, value);
        return this;
    }

    public ActivityLifecycleEvent putDate(String key, Date value) {
        super.put(key, value);
        return this;
    }

    public ActivityLifecycleEvent putBoolean(boolean value) {
        super.put(value);
        return this;
    }

    /**
     * 转Json。
     */
    @Override
    public JSONObject toJson() {
        return super.toJson();
    }

    /**
     * Activity匹配时暂停计时。
     *
     * @param activity On Pause的Activity
     */
    public void onActivityPause(Activity activity) {
        // The timer is paused only for the matching activity while enabled is true.
        if (matchesActivity(activity.hashCode())) {
            if (enabled) {
                pauseTimer();
            }
        }
    }

    /** 是否为同一个Activity。
     *
     * @param hashCode Activity的hashCode
     */
    public boolean matchesActivity(int hashCode) {
        return activityHash == hashCode;
    }


}

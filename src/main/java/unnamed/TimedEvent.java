/*
 * Extends StatsEvent with a lazily created millisecond EventTimer, so an event can measure how
 * long something took. isSampled starts or resumes the timer and isUpgradeSampled pauses it; the
 * pausable variants do this only while pausable is set. end() and the static mark helpers finish
 * the event through stopWith, which attaches the duration and hands the event to a StatManager
 * queue. The with methods return TimedEvent for chaining, and the put overrides route through
 * them.
 */
package unnamed;

import com.talrabex.watcher.task.Priority2;
import com.talrabex.watcher.task.StatManager;
import com.calleto.android.DebugLog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TimedEvent extends StatsEvent {

    public static void markLazy(TimedEvent timedEvent) {
        timedEvent.stopWith(Priority2.lazy);
    }

    public static void markNow(TimedEvent timedEvent) {
        timedEvent.stopWith(Priority2.now);
    }

    public TimedEvent(int priority, String eventName) {
        super(priority, eventName);
    }

    /**
     * Built on first use by getTimer, so reading the duration before any start still creates a
     * timer.
     */
    private EventTimer timer;
    private boolean pausable = true;
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    /**
     * A null executor means the default submit(); only null, common, now and lazy reach a queue.
     * The addError call and the true flag run even when shouldReport() is false.
     */
    private void stopWith(Priority2 executor) {
        if (shouldReport()) {
            // The duration is stored before report() and submission so that the queued event
            // carries it.
            withNumber("event_duration", getDuration());
            report();
            if (executor == null){
                StatManager.getInstance().submit(this);
            }else if(executor == Priority2.common){
                StatManager.getInstance().submitCommon(this);
            }else if(executor == Priority2.now){
                StatManager.getInstance().submitNow(this);
            }else if(executor == Priority2.lazy){
                StatManager.getInstance().submitLazy(this);
            }
        }
        StatController.getInstance().addError(this);
        withBoolean(true);
    }

    public static void markCommon(TimedEvent timedEvent) {
        timedEvent.stopWith(Priority2.common);
    }

    private EventTimer getTimer() {
        if (this.timer == null) {
            this.timer = new EventTimer(this.timeUnit);
        }
        return this.timer;
    }

    public long getDuration() {
        return getTimer().getElapsed();
    }

    public void isUpgradeSampled() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(StatController.TAG, "计时器", this.event, "暂停");
        }
        getTimer().pause();
    }

    public void pauseIfPausable() {
        if (pausable) {
            isUpgradeSampled();
        }
    }

    public void resumeIfPausable() {
        if (pausable) {
            isSampled();
        }
    }

    /**
     * Calls super.putNumber explicitly, because the putNumber override below calls back here and
     * dropping super would recurse forever.
     */
    public TimedEvent withNumber(String name, Number value) {
        super.putNumber(name, value);
        return this;
    }

    public TimedEvent withString(String name, String value) {
        super.putString(name, value);
        return this;
    }

    public TimedEvent withDate(String name, Date value) {
        super.putDate(name, value);
        return this;
    }

    public TimedEvent withBoolean(boolean b) {
        super.putBoolean(b);
        return this;
    }

    @Override
    public StatsEvent putNumber(String name, Number value) {
        return withNumber(name, value);
    }

    @Override
    public StatsEvent putString(String name, String value) {
        return withString(name, value);
    }

    @Override
    public StatsEvent putDate(String name, Date value) {
        return withDate(name, value);
    }

    @Override
    public StatsEvent putBoolean(boolean b) {
        return withBoolean(b);
    }

    public void isSampled() {
        getTimer().start(System.currentTimeMillis());
        if (DebugLog.isEnabled()) {
            DebugLog.log(StatController.TAG, "计时器", this.event, "恢复");
        }

    }

    public void end() {
        stopWith(null);
    }

    @Override
    public JSONObject toJson() {
        return super.toJson();
    }

}

package unnamed;

import com.talrabex.watcher.task.Priority2;
import com.talrabex.watcher.task.StatManager;

/**
 * One analytics event, made by StatController (Translations.getTranslator). Callers add
 * parameters and then send it; sending hands it to StatManager and takes it off StatController's
 * list of events not yet sent.
 */
public class AnalyticsEvent extends StatsEvent {

    public AnalyticsEvent(int category, String action) {
        super(category, action);
    }

    public AnalyticsEvent put(String key, String value) {
        putString(key, value);
        return this;
    }

    public AnalyticsEvent put(String key, Number value) {
        putNumber(key, value);
        return this;
    }

    public AnalyticsEvent addParam(String key, String value) {
        return put(key, value);
    }

    public AnalyticsEvent setString(String key, String value) {
        return put(key, value);
    }

    public AnalyticsEvent add(String key, String value) {
        return put(key, value);
    }

    public AnalyticsEvent param(String key, String value) {
        return put(key, value);
    }

    public void send() {
        submit(null);
    }

    @Override
    public void report() {
        submit(null);
    }

    public void isSampled() {
        submit(null);
    }

    public void track() {
        submit(null);
    }

    /**
     * The three queues of StatManager, as TaskHandler picks them: real-time, common and lazy.
     */
    public static void saveLater(AnalyticsEvent event) {
        event.submit(Priority2.now);
    }

    public static void saveDirectly(AnalyticsEvent event) {
        event.submit(Priority2.common);
    }

    public static void sendNow(AnalyticsEvent event) {
        event.submit(Priority2.lazy);
    }

    /**
     * A null priority lets StatManager choose the queue.
     */
    private void submit(Priority2 priority) {
        if (shouldReport()) {
            super.report();
            if (priority == null) {
                StatManager.getInstance().submit(this);
            } else if (priority == Priority2.common) {
                StatManager.getInstance().submitCommon(this);
            } else if (priority == Priority2.now) {
                StatManager.getInstance().submitNow(this);
            } else {
                StatManager.getInstance().submitLazy(this);
            }
        }
        StatController.getInstance().addEvent(this);
    }
}

/*
 * Sends analytics events through the StatController singleton, with event names and parameter keys
 * read from StringLookup when the class loads. sendReport fills a page event with five string
 * fields and only runs when Toggle is enabled. The map and referrer methods build simple events
 * and send them directly.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evronia.tikit.StringLookup;

import java.util.Map;

public class EventReporter {
    private static final String EVENT_NAME_BASIC = StringLookup.lookup("");
    private static final String EVENT_NAME_DETAILED = StringLookup.lookup("");
    private static final String KEY_PRIMARY = StringLookup.lookup("");
    private static final String KEY_SECONDARY = StringLookup.lookup("");
    private static final String KEY_TERTIARY = StringLookup.lookup("");
    private static final String KEY_QUATERNARY = StringLookup.lookup("");
    private static final String KEY_QUINARY = StringLookup.lookup("");

    private static void sendReport(String category, String action, String label, String source, String session, String contextData) {
        // Nothing is recorded while Toggle is disabled.
        if (Toggle.isEnabled()) {
            AnalyticsEvent view = StatController.getInstance().createPageEvent(action);
            // Empty or null fields become empty strings; the label is passed unchanged, so it may
            // be null.
            view.setString(KEY_PRIMARY, TextUtils.isEmpty(category) ? "" : category);
            view.setString(KEY_TERTIARY, TextUtils.isEmpty(source) ? "" : source);
            view.setString(KEY_SECONDARY, label);
            view.setString(KEY_QUATERNARY, TextUtils.isEmpty(session) ? "" : session);
            view.setString(KEY_QUINARY, TextUtils.isEmpty(contextData) ? "" : contextData);
            view.isSampled();
        }
    }

    public void logEvent(String tag, String origin, String event) {
        // tag becomes the category, origin the label and event the source, while session and
        // context data are left empty.
        EventReporter.sendReport(tag, EVENT_NAME_BASIC, origin, event, "", "");
    }

    public static void setLogLevel(int level) {
        // The level is passed on as StatController's delay.
        StatController.getInstance().setDelay(level);
    }

    /**
     * Has StatController call back the tracker's startTimer() after level milliseconds.
     */
    public static void setLogLevel(int level, ActivityCallbacks callbacks) {
        StatController.getInstance().registerTimerCallback(level, callbacks);
    }

    /**
     * One event named event (the install referrer, "ga:..."), sent at once.
     */
    public static void sendEvent(Context context, String event) {
        controller(context).createSimpleEvent(event).send();
    }

    /**
     * The AppsFlyer conversion data, one parameter per entry.
     */
    public static void reportEvent(Context context, Map<String, String> data) {
        // Called only for its side effect: it creates StatController from the application context
        // if none exists, because sendEventMap uses getInstance without initializing it.
        controller(context);
        sendEventMap(data);
    }

    /**
     * The AppsFlyer attribution data, one parameter per entry.
     */
    public static void sendEventMap(Map<String, String> data) {
        AnalyticsEvent event = StatController.getInstance().createSimpleEvent(EVENT_NAME_BASIC);
        // Each map entry becomes one event parameter under its own key.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            event.put(entry.getKey(), entry.getValue());
        }
        event.send();
    }

    private static StatController controller(Context context) {
        StatController controller = StatController.getInstance();
        // The first call with a context sets up the singleton from the application context.
        if (controller == null) {
            controller = StatController.init(context.getApplicationContext());
        }
        return controller;
    }

    public void logDetailedEvent(String category, String session, String contextData) {
        // The category goes into the label slot, and the category field itself is left empty.
        EventReporter.sendReport("", EVENT_NAME_DETAILED, category, "", session, contextData);
    }
}

package unnamed;

import android.text.TextUtils;

import com.evronia.tikit.StringLookup;

public class EventReporter implements EventTracker {
    private static final String EVENT_NAME_BASIC = StringLookup.lookup("");
    private static final String EVENT_NAME_DETAILED = StringLookup.lookup("");
    private static final String KEY_PRIMARY = StringLookup.lookup("");
    private static final String KEY_SECONDARY = StringLookup.lookup("");
    private static final String KEY_TERTIARY = StringLookup.lookup("");
    private static final String KEY_QUATERNARY = StringLookup.lookup("");
    private static final String KEY_QUINARY = StringLookup.lookup("");

    private static void sendReport(String category, String action, String label, String source, String session, String contextData) {
        if (Toggle.isEnabled()) {
            AnalyticsEvent view = StatController.getInstance().createPageEvent(action);
            view.setString(KEY_PRIMARY, TextUtils.isEmpty(category) ? "" : category);
            view.setString(KEY_TERTIARY, TextUtils.isEmpty(source) ? "" : source);
            view.setString(KEY_SECONDARY, label);
            view.setString(KEY_QUATERNARY, TextUtils.isEmpty(session) ? "" : session);
            view.setString(KEY_QUINARY, TextUtils.isEmpty(contextData) ? "" : contextData);
            view.isSampled();
        }
    }

    @Override
    public void logEvent(String tag, String origin, String event) {
        EventReporter.sendReport(tag, EVENT_NAME_BASIC, origin, event, "", "");
    }

    @Override
    public void setLogLevel(int level) {
        StatController.getInstance().setDelay(level);
    }

    @Override
    public void logDetailedEvent(String category, String session, String contextData) {
        EventReporter.sendReport("", EVENT_NAME_DETAILED, category, "", session, contextData);
    }
}

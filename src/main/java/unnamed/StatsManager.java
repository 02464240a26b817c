/*
 * Static shortcuts that forward each call to the StatController singleton, so SDK classes need no
 * reference to it. getErrorEvent and createErrorEvent delegate to getTimer and createTimer, so
 * both pairs end in the controller's same two error-event methods.
 */
package unnamed;

/**
 * Static access to the stats SDK (StatController) for its own classes.
 */
public class StatsManager {

    /**
     * Copied from StatController.TAG when the class loads; the field is not final, so assignments
     * elsewhere would replace it.
     */
    public static String TAG = StatController.TAG;

    public static StatController getInstance() {
        return StatController.getInstance();
    }

    public static AppSettings getConfig() {
        return StatController.getInstance().getConfig();
    }

    public static SessionInfo getSessionManager() {
        // Resolved through the controller's config on each call rather than cached.
        return getConfig().getSessionInfo();
    }

    public static AnalyticsEvent createEvent(int category, String action) {
        return StatController.getInstance().createEvent(category, action);
    }

    /**
     * The running timer of this category and name, or null.
     */
    public static TimedEvent getTimer(int category, String action) {
        return StatController.getInstance().getErrorEvent(category, action);
    }

    public static TimedEvent createTimer(int category, String action) {
        return StatController.getInstance().createErrorEvent(category, action);
    }

    public static TimedEvent getErrorEvent(int category, String action) {
        return getTimer(category, action);
    }

    public static TimedEvent createErrorEvent(int category, String action) {
        return createTimer(category, action);
    }
}

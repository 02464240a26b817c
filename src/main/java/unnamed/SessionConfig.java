package unnamed;

/**
 * How long the app may stay in the background before its next start counts as a new visit
 * ("session_timeout" in the stats config, 30 s when absent).
 */
public class SessionConfig {

    private static SessionConfig instance;

    private long sessionTimeout = 30 * 1000L;

    private SessionConfig() {
    }

    public static synchronized SessionConfig getInstance() {
        if (instance == null) {
            instance = new SessionConfig();
            instance.init();
        }
        return instance;
    }

    /**
     * Reads the timeout again from the stats config.
     */
    public void init() {
        StatController controller = StatController.getInstance();
        if (controller != null && controller.getConfig() != null) {
            sessionTimeout = controller.getConfig().getAppInfo().getInt("session_timeout", 30 * 1000);
        }
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }
}

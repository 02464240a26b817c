package unnamed;

/**
 * One source of the stats config (assets config "analysdk", manifest meta-data).
 */
public interface ConfigSource {

    /**
     * "app_timer_open": whether the activity timers run.
     */
    boolean isEnabled();

    /**
     * "up_db_data_process": the process (":name") that uploads, or null for the main one.
     */
    String getToken();

    int getInt(String key, int defaultValue);

    /**
     * "url": where the events are uploaded.
     */
    String getString();
}

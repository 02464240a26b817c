package unnamed;

import org.json.JSONException;

/**
 * Stamps each event with the time it is uploaded and how often it was tried before.
 */
public class RecordStore {

    private final AppSettings settings;

    public RecordStore(AppSettings settings) {
        this.settings = settings;
    }

    public void record(LogEvent event) {
        try {
            event.toJsonObject().put("send_time", System.currentTimeMillis());
            event.toJsonObject().put("retry_count", event.getRetryCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

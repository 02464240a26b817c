package unnamed;

import java.util.Map;

/**
 * The user's properties, added to every event, and the user's fixed sampling bucket.
 */
public interface UserService {

    Map<String, String> getProperties();

    void decorate(StatsEvent event);

    /**
     * This install's bucket, 0 to 99; the same on every call.
     */
    int nextPercent();
}

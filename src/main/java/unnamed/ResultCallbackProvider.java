package unnamed;

import com.dalralor.ness.reporter.AdEventReporter;
import com.dalralor.ness.reporter.AdEventType;

/**
 * The completion callback of the ad components: a completion with an event type is reported.
 */
public class ResultCallbackProvider implements ResultCallback {
    private static final ResultCallbackProvider instance = new ResultCallbackProvider();
    private final AdRouter reporter = new AdEventReporter();

    public static ResultCallback getInstance() {
        return instance;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onComplete(AdEventType type) {
        reporter.reportEvent(type, null, null);
    }
}

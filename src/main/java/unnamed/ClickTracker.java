package unnamed;

import com.dalralor.ness.data.AdRequest2;
import com.dalralor.ness.reporter.AdEventType;

/**
 * Reports clicks on an ad, optionally with the position clicked.
 */
public interface ClickTracker {
    void reportClick(AdRequest2 request, AdConfig config);

    void reportClick(AdRequest2 request, AdEventType pos, AdConfig config);
}

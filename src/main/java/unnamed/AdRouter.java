/*
 * Reporting callbacks for each stage of an ad request. Each takes the request and its config,
 * reportLoaded also takes the loaded slot, and reportEvent takes an event type.
 */
package unnamed;

import com.dalralor.ness.data.AdRequest2;
import com.dalralor.ness.reporter.AdEventType;

/**
 * Receives the steps of an ad request (request, load, show, click, close ...) for reporting.
 */
public interface AdRouter {
    void reportRequest(AdRequest2 request, AdConfig config);

    void reportLoadFailed(AdRequest2 request, String reason, AdConfig config);

    void reportLoaded(AdRequest2 request, AdSlot slot, AdConfig config);

    void reportShown(AdRequest2 request, AdConfig config);

    void reportCompleted(AdRequest2 request, AdConfig config);

    void reportTimeout(AdRequest2 request, AdConfig config);

    void reportClicked(AdRequest2 request, AdConfig config);

    void reportClosed(AdRequest2 request, AdConfig config);

    void reportRewarded(AdRequest2 request, AdConfig config);

    void reportSkipped(AdRequest2 request, AdConfig config);

    /**
     * Covers events that the named methods don't, told apart by AdEventType.
     */
    void reportEvent(AdEventType type, AdRequest2 request, AdConfig config);
}

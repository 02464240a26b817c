/*
 * Completion callback, with and without an ad event type argument.
 */
package unnamed;

import com.dalralor.ness.reporter.AdEventType;

public interface ResultCallback {
    public void onComplete();
    public void onComplete(AdEventType type);
}

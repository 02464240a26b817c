package unnamed;

import android.content.Context;

/**
 * Loads the house ad of an ad id; the listener hears the ad or the failure.
 */
public interface AdLoader2 {
    void load(Context context, String adId, AdEventListener2 listener);
}

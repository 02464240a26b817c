package unnamed;

import com.dalralor.ness.request.base.AdLoader2;

/**
 * What a loader reports about the ad it requested.
 */
public interface AdCallback {
    void onAdLoaded(AdLoader2 loader);

    void onAdFailed(AdLoader2 loader, String reason);

    void onAdShown(AdLoader2 loader);

    void onAdClicked(AdLoader2 loader);

    void onAdClosed(AdLoader2 loader);

    /**
     * @param completed whether the video played through (a rewarded video earns its reward)
     */
    void onAdFinished(AdLoader2 loader, boolean completed);
}

// Stand-in for the MoPub SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

/** Rewarded videos never load here, so none is shown and no reward is ever completed. */
public final class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener rewardedVideoListener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        final MoPubRewardedVideoListener listener = rewardedVideoListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public static void showRewardedVideo(String adUnitId) {
    }
}

// Stand-in for Unity Ads (ad network, not served here): only the members this app calls; loads never fill.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Never initializes and never has an ad ready: each initialize reports an error to its
 * listener, so each request ends there.
 */
public final class UnityAds {

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void setListener(IUnityAdsListener listener) {
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener listener,
                                  boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No fill");
            }
        });
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }

    /** No placement ever changes state here. */
    public enum PlacementState {
    }

    public enum FinishState {
        SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }
}

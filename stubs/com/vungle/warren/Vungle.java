// Stand-in for the Vungle SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;

/**
 * Never initializes: init reports an error, as the ad it would cache is never served; so each
 * request the app starts with init ends there.
 */
public final class Vungle {

    private Vungle() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Throwable("No fill"));
            }
        });
    }

    public static Collection<String> getValidPlacements() {
        return Collections.emptyList();
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(placementId, new Throwable("No fill"));
            }
        });
    }

    /** Nothing is ever cached, so nothing is played. */
    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
    }
}

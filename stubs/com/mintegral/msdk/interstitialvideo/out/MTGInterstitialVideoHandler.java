// Stand-in for the Mintegral SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGInterstitialVideoHandler {
    private static final String NO_FILL = "No fill";
    private InterstitialVideoListener videoListener;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.videoListener = listener;
    }

    public void load() {
        final InterstitialVideoListener listener = videoListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoLoadFail(NO_FILL);
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }
}

// Stand-in for the AppLovin SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.adLoadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    /**
     * Unlike the AppLovin SDK, which requests an ad, this stub always posts a NO_FILL failure to
     * the load listener on the main looper.
     */
    public void loadNextAd() {
        final AppLovinAdLoadListener listener = adLoadListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            }
        });
    }

    public void destroy() {
        adLoadListener = null;
    }
}

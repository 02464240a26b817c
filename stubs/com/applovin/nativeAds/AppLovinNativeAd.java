// Stand-in for the AppLovin SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

/** A loaded native ad; never served here. */
public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getCtaText();

    String getIconUrl();

    String getImageUrl();

    void trackImpression(AppLovinPostbackListener listener);

    void launchClickTarget(Context context);
}

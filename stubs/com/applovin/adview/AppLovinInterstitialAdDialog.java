// Stand-in for the AppLovin SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

/** Shows a loaded interstitial; none is ever loaded here, so nothing is shown or displayed. */
public class AppLovinInterstitialAdDialog {

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
    }
}

// Stand-in for the AppLovin SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}

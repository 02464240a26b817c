// Stand-in for the AppLovin SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.applovin.sdk;

/** Reward callbacks; the app sets none and no reward is ever granted here. */
public interface AppLovinAdRewardListener {
}

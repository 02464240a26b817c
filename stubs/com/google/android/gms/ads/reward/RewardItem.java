// Stand-in for the Google Mobile Ads SDK (AdMob, not served here): only the members this app calls; loads never fill.
package com.google.android.gms.ads.reward;

/** Never handed out: a rewarded video never completes here. */
public interface RewardItem {
}

// Stand-in for the MoPub SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mopub.common;

/** Never handed out: a rewarded video never completes here. */
public class MoPubReward {
}

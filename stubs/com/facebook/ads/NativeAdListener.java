// Stand-in for Facebook Audience Network (ad network, not served here): only the members this app calls; loads never fill.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}

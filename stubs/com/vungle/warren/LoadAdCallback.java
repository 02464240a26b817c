// Stand-in for the Vungle SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}

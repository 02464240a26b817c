// Stand-in for the Vungle SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}

// Stand-in for the MoPub SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}

// Stand-in for the MoPub SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL("Third-party network failed to provide an ad.");

    private final String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

// Stand-in for the Mintegral SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mintegral.msdk;

public final class MIntegralConstans {
    public static final boolean DEBUG = false;

    private MIntegralConstans() {
    }
}

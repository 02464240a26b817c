// Stand-in for the com.awk.ad house-ad SDK (house-ad server, not served here): only the members this app calls; loads never fill.
package com.awk.ad;

/** Reports house-ad clicks to the house-ad server; there is none here, so nothing is sent. */
public final class AdReporter {

    private AdReporter() {
    }

    public static void report(String category, Object adData, Object requestInfo) {
    }
}

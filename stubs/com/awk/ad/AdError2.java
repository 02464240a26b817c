// Stand-in for the com.awk.ad house-ad SDK (house-ad server, not served here): only the members this app calls; loads never fill.
package com.awk.ad;

public class AdError2 extends AdError {

    public AdError2(String message) {
        super(message);
    }
}

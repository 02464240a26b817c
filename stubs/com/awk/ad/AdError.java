// Stand-in for the com.awk.ad house-ad SDK (house-ad server, not served here): only the members this app calls; loads never fill.
package com.awk.ad;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

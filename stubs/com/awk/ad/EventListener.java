// Stand-in for the com.awk.ad house-ad SDK (house-ad server, not served here): only the members this app calls; loads never fill.
package com.awk.ad;

/** Answer to AdRequester.load: onError gets the server's json, onTrack the failure reason. */
public interface EventListener {
    void onError(String json);

    void onTrack(String reason);
}

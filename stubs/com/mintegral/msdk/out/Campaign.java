// Stand-in for the Mintegral SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mintegral.msdk.out;

/** A served offer; none is ever served here. */
public interface Campaign {
    String getAppName();

    String getAppDesc();

    String getAdCall();

    String getIconUrl();

    String getImageUrl();
}

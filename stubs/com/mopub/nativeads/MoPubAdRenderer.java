// Stand-in for the MoPub SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mopub.nativeads;

/** Renders a loaded native ad; none is ever loaded here. */
public interface MoPubAdRenderer {
}

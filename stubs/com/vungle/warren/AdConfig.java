// Stand-in for the Vungle SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.vungle.warren;

/** Play settings; the app passes none. */
public class AdConfig {
}

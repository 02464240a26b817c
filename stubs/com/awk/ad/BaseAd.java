// Stand-in for the com.awk.ad house-ad SDK (house-ad server, not served here): only the members this app calls; loads never fill.
package com.awk.ad;

/** Base of the app's house-ad model (unnamed.AdClickTracker). */
public class BaseAd implements AdResult {
}

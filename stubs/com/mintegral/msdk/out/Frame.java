// Stand-in for the Mintegral SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mintegral.msdk.out;

/** A group of served offers; none is ever served here. */
public class Frame {
}

// Stand-in for Facebook Audience Network (ad network, not served here): only the members this app calls; loads never fill.
package com.facebook.ads;

/** Banner sizes; only passed back to the SDK, which never shows a banner here. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

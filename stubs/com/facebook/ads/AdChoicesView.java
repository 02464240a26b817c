// Stand-in for Facebook Audience Network (ad network, not served here): only the members this app calls; loads never fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The "AdChoices" badge; empty, as no ad is served. */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}

// Stand-in for Facebook Audience Network (ad network, not served here): only the members this app calls; loads never fill.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Placed in ad layouts; stays empty as no ad is served. */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

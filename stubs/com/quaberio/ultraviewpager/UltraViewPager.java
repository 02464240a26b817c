// Stand-in for the UltraViewPager this app names: hands on to the served
// com.alibaba.android:ultraviewpager 1.0.7.8 (package com.tmall.ultraviewpager); adds
// setPageMargin, which that version lacks. UltraViewPager.Orientation is the served one.
package com.quaberio.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;

public class UltraViewPager extends com.tmall.ultraviewpager.UltraViewPager {

    public UltraViewPager(Context context) {
        super(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pixels between pages of the inner ViewPager.
     */
    public void setPageMargin(int marginPixels) {
        getViewPager().setPageMargin(marginPixels);
    }
}

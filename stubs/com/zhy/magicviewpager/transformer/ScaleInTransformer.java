// Stand-in for MagicViewPager's ScaleInTransformer (not served): a page transformer with only the
// constructor this app calls.
package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The centred page is drawn at full size and its neighbours shrink towards minScale the further
 * they are, each scaled about its side facing the centre so the gap between pages stays put.
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public ScaleInTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - minScale) * distance;
        page.setPivotY(page.getHeight() / 2f);
        if (position < 0) {
            page.setPivotX(page.getWidth());
        } else if (position > 0) {
            page.setPivotX(0);
        } else {
            page.setPivotX(page.getWidth() / 2f);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}

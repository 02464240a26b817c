/*
 * Image view whose height follows the screen width rather than its own width or the height its
 * parent offers, so banners keep one fixed shape on a given device.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.selnorex.utils.DisplayUtils;

public class BannerImageView extends AppCompatImageView {

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first so getMeasuredWidth holds the width the parent allowed; only the height
        // is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is 61.2% of the screen width whatever the height spec says, e.g. a 1080 px wide
        // screen gives (int)(1080 * 0.612) = 660 px.
        int height = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.612f);
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}

/*
 * A RelativeLayout whose height follows its measured width times a ratio (height/width) from XML
 * attributes. Its children are then laid out inside that fixed height.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.almevio.camera.R;

public class RatioRelativeLayout extends RelativeLayout {
    private float ratio;

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        ratio = a.getFloat(0, 1f); // height/width
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only establishes the measured width; its height result is thrown away.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every pass forces the ratio height, and children are measured to it.
        // For example, width 400 with ratio 0.5 gives 200, marked EXACTLY.
        int kidMeasuredHeight = (int) (getMeasuredWidth() * ratio);
        int ratioSpec = MeasureSpec.makeMeasureSpec(kidMeasuredHeight, MeasureSpec.EXACTLY);
        // Width is pinned EXACTLY to the first-pass value, so only the height differs between the
        // two passes and children see both as fixed.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), ratioSpec);
    }
}
